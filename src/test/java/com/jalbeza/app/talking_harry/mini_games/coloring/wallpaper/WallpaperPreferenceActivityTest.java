/*
 * Opens the wallpaper settings screen, checks that the shortcut checkbox starts unticked, then
 * clicks the first list row. It expects the box to become ticked and the stored preference to read
 * true.
 */
package com.jalbeza.app.talking_harry.mini_games.coloring.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;

import com.jalbeza.app.talking_harry.helpers.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPreferenceActivityTest {

    @Test
    public void theShortcutCheckboxStoresItsValue() {
        WallpaperPreferenceActivity settings = Robolectric.buildActivity(WallpaperPreferenceActivity.class).setup().get();
        CheckBoxPreference shortcut = (CheckBoxPreference) settings.getPreferenceScreen().findPreference("prefSettingsShortcut");
        assertEquals(false, shortcut.isChecked());

        // Row 0 of the preference list is the shortcut checkbox, and a click toggles it from false
        // to true.
        shadowOf(settings.getListView()).performItemClick(0);
        assertEquals(true, shortcut.isChecked());
        assertEquals(true, Preferences.getBoolean(settings, "prefSettingsShortcut", false));
    }
}
