/*
 * Enables the hidden list preference only when the text key preference is set to one fixed value;
 * any other entry disables it.
 */
package com.zennetor.sbr.androidtv;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

final class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener {

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // Other preferences are left alone, and returning true lets every new value be stored.
        if(preference instanceof EditTextPreference && preference.getKey().equals("pref_hsnSettingsKey")) {
            ListPreference hsnPref = (ListPreference) preference.getPreferenceManager().findPreference("pref_hsnSettings");

            if(value.equals("?951159?")) {
                hsnPref.setEnabled(true);
            } else {
                hsnPref.setEnabled(false);
            }
        }
        return true;
    }
}
