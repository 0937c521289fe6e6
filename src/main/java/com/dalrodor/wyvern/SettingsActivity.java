package com.dalrodor.wyvern;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen for the preferences Config and ServerMessages read; MainActivity applies
 * them through Config when it resumes.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences are stored in the default SharedPreferences, which prefs() also reads.
        addPreferencesFromResource(R.xml.settings);
    }
}
