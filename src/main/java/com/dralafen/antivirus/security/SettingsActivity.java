package com.dralafen.antivirus.security;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings: the check of new apps and the scan reminder with its interval.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
