package com.zennetor.sbr.androidtv;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The hidden developer settings: a code that unlocks the choice of environment.
 */
public class HsnSettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.hsn_settings);
        findPreference("pref_hsnSettingsKey")
                .setOnPreferenceChangeListener(new SettingsPreferenceListener());
    }
}
