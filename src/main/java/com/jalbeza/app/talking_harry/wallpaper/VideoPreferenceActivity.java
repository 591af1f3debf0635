/*
 * Settings screen built from the wallpapper_settings XML resource that mirrors three preferences
 * into the default SharedPreferences under fixed keys. onCreate reads the stored video choice,
 * shows it as the summary and selects its entry. It then attaches listeners: the video list writes
 * PREF_SELECTED_VIDEO and replaces the summary with the chosen entry's label, while the shortcut
 * and sound toggles copy their booleans to keys of the same name. It also passes the
 * recommendedApps category to the cross-promotion downloader, and a back press ends the activity
 * through loadInterstitialEnd.
 */
package com.jalbeza.app.talking_harry.wallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.camocode.android.crosspromo.AdLocations;
import com.camocode.android.crosspromo.DownloadAdsRx;
import com.camocode.android.crosspromo.OnCrossClickListener;
import com.camocode.android.crosspromo.OnCrossViewListener;
import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.helpers.Preferences;
import com.jalbeza.app.talking_harry.preferences.CustomListPreference;
import com.jalbeza.crosspromo.dto.LinkedAd;

public class VideoPreferenceActivity extends PreferenceActivity implements Const {

    private boolean isPremium;

    /**
     * Set to true in onCreate only when the launching intent carries the SKIP_ADS action.
     */
    private boolean mSkipAds = false;

    private SharedPreferences prefs;

    /**
     * Stores the new value as a string and refreshes the summary; returning true lets the
     * preference keep the change as well.
     */
    private android.preference.Preference.OnPreferenceChangeListener selectVideoPreferenceListener =
            new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    Log.d("talking_harry", "New Value: " + newValue);

                    prefs.edit().putString("PREF_SELECTED_VIDEO", newValue.toString())
                            .apply();

                    setLabelForCutomListPreferenece(preference, newValue);

                    return true;
                }
            };

    /**
     * Shows as the summary the label of the entry whose value matches newValue, ignoring case;
     * with no match the summary becomes empty. Needs a ListPreference with at least as many entry
     * values as entries.
     */
    private void setLabelForCutomListPreferenece(Preference preference, Object newValue) {
        CharSequence entries[] = ((ListPreference) preference).getEntries();
        CharSequence entryValues[] = ((ListPreference) preference).getEntryValues();

        String label = "";
        for (int i = 0; i < entries.length; i++) {

            CharSequence val = entries[i];
            CharSequence key = entryValues[i];

            Log.i("talking_harry", "Setting: " + val + " val: " + key);
            if (key.toString().equalsIgnoreCase(newValue.toString())) {
                label = val.toString();
                break;
            }
        }

        preference.setSummary(label);

    }

    /**
     * Here it only finishes the activity; onBackPressed goes through it.
     */
    protected void loadInterstitialEnd() {

        finish();
    }

    @Override
    public void onBackPressed() {
        loadInterstitialEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prefs has to be set here, before any listener fires, because every listener writes
        // through it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        addPreferencesFromResource(R.xml.wallpapper_settings);

        // Check if we should skip ads
        final String action = getIntent().getAction();
        // The action string must match exactly; any other or missing action leaves mSkipAds false.
        if ((action != null) && action.equals("com.jalbeza.app.talkingpuppy.wallpaper.SKIP_ADS"))
            mSkipAds = true;

        // Init premium
        isPremium = Preferences.getBoolean(
                this, Preferences.Keys.Premium, false);

        // The cast fails unless the XML defines select_video as a CustomListPreference.
        CustomListPreference cpref =
                ((CustomListPreference) getPreferenceScreen()
                        .findPreference("select_video"));

        cpref.setOnPreferenceChangeListener(selectVideoPreferenceListener);
        // Update the summary
        String val = prefs.getString(
                "PREF_SELECTED_VIDEO", "Background 1");
        cpref.setSummary(val);

        CharSequence[] vals = cpref.getEntryValues();
        int index = 0;
        // Counts entry values up to the one equal to the stored value, so index is its position,
        // e.g. 0 when it is the first entry.
        for (CharSequence charSequence : vals) {
            if (charSequence.toString().equals(val))
                break;
            else
                index++;
        }
        cpref.setValueIndex(index);

        // Gives the recommendedApps category and this activity to DownloadAdsRx with the wallpaper
        // settings ad location; the click and view callbacks set below take no action.
        final PreferenceCategory category = ((PreferenceCategory) getPreferenceScreen()
                .findPreference("recommendedApps"));
        DownloadAdsRx downloader = new DownloadAdsRx(category, this, AdLocations.wallapaper_settings);
        downloader.setOnCrossClickListener(new OnCrossClickListener() {

            @Override
            public void onItemClick(LinkedAd model) {
            }

        });
        downloader.setOnCrossViewListener(new OnCrossViewListener() {

            @Override
            public void onItemView(LinkedAd model) {

            }

        });

        Preference pref = getPreferenceScreen().findPreference("prefSettingsShortcut");
        // The default comes from the stored value, or true when none is stored.
        pref.setDefaultValue(prefs.getBoolean("prefSettingsShortcut", true));
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast needs a Boolean newValue, as a checkbox or switch preference supplies.
                prefs.edit().putBoolean("prefSettingsShortcut", (boolean) newValue).apply();
                return true;
            }
        });

        pref = getPreferenceScreen().findPreference("prefSettingsSound");
        // Same as the shortcut toggle, but the default is false when no value is stored.
        pref.setDefaultValue(prefs.getBoolean("prefSettingsSound", false));
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                prefs.edit().putBoolean("prefSettingsSound", (boolean) newValue).apply();
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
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
