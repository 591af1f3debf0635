/*
 * Settings screen for the coloring wallpaper. It loads the preference XML into a named
 * shared-preferences file and mirrors the double-tap shortcut checkbox into the Preferences
 * helper, which the wallpaper service reads on a double tap. It also hands the recommended-apps
 * category to a cross-promotion loader.
 */
package com.jalbeza.app.talking_harry.mini_games.coloring.wallpaper;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import com.camocode.android.crosspromo.AdLocations;
import com.camocode.android.crosspromo.DownloadAdsRx;
import com.camocode.android.crosspromo.OnCrossClickListener;
import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.helpers.Preferences;
import com.jalbeza.crosspromo.dto.LinkedAd;

public class WallpaperPreferenceActivity extends PreferenceActivity implements Const {

	private boolean isPremium;
	CheckBoxPreference checkBoxPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isPremium = Preferences.getBoolean(WallpaperPreferenceActivity.this, Preferences.Keys.Premium, false);

		getPreferenceManager().setSharedPreferencesName(Preferences.Keys.Prefs);

		// A local copy of the value of Context.MODE_MULTI_PROCESS. The file name and mode must be
		// set before addPreferencesFromResource, because preferences bind to their storage when
		// inflated.
		@SuppressWarnings("deprecation") final int MODE_MULTI_PROCESS = 4;
		getPreferenceManager().setSharedPreferencesMode(MODE_MULTI_PROCESS);

		addPreferencesFromResource(R.xml.wallpaper_settings_coloring);
		setContentView(R.layout.list_preferences);

		checkBoxPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("prefSettingsShortcut");

		// The checkbox state comes from the Preferences helper, not from the XML default.
		boolean value = Preferences.getBoolean(WallpaperPreferenceActivity.this, "prefSettingsShortcut", false);
		checkBoxPreference.setChecked(value);

		checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Preferences.putBoolean(WallpaperPreferenceActivity.this, "prefSettingsShortcut", (Boolean) newValue);
				return false;
			}
		});


		// A Preference holds one change listener, so this call replaces the one set just above.
		// Returning true lets the checkbox keep its new state.
		getPreferenceScreen().findPreference("prefSettingsShortcut").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Preferences.putBoolean(WallpaperPreferenceActivity.this, "prefSettingsShortcut", (Boolean) newValue);
				return true;
			}
		});


		PreferenceCategory adsPrefsCategory1 = (PreferenceCategory) (getPreferenceScreen().findPreference("recommendedApps"));
		// DownloadAdsRx is given the recommendedApps category, this activity, a location constant
		// and the item_ad row layout. The click listener set on it does nothing here.
		DownloadAdsRx downloadAds = new DownloadAdsRx(adsPrefsCategory1, this, AdLocations.wallapaper_settings, null, R.layout.item_ad);
		downloadAds.setOnCrossClickListener(new OnCrossClickListener() {
			@Override
			public void onItemClick(LinkedAd linkedAd) {

			}
		});
	}


	/**
	 * The lifecycle overrides below only call the superclass.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}
}
