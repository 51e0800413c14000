/*
 * Builds the settings screen from the settings XML resource; its changes go to the default shared
 * preferences, which the wallpaper engine listens to.
 */
package shared;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import internal.R;

/**
 * The wallpaper's settings screen: the preferences that WallpaperDrawer.getPreferences reads.
 */
public class WatchSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
