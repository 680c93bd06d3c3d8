/*
 * Settings fragment built from the settings XML. It shows the selected sound option's label as the
 * sound_format summary and reacts to preference changes. The change listener is registered in
 * onResume and removed in onPause, so changes are handled only while the fragment is resumed. A
 * language change relaunches Settings_PreferencesActivity and finishes the current activity, and a
 * sound_format change refreshes the summary.
 */
package com.learning.numbers.kids.toddler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

@SuppressWarnings("deprecation")
public class Settings_IconPickerFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences sharedPrefs;
    /**
     * Labels for the sound options, read in onCreate; index 1 is shown for the stored value 2 and
     * index 0 for anything else.
     */
    private static String [] sound_entries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get the default shared preferences
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        addPreferencesFromResource(R.xml.settings);

        sound_entries = getResources().getStringArray(R.array.soundOptions_entries);
        Preference sound_format = findPreference("sound_format");
        // Defaults to 1 when nothing is stored, which selects the first label.
        String option = sharedPrefs.getString("sound_format","1");
        if (option.equals("2"))
            sound_format.setSummary(sound_entries[1]);
        else
            sound_format.setSummary(sound_entries[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        if(s.equals("language_settings")){
            // Restarts the settings screen so that it is rebuilt under the new language.
            startActivity(new Intent(getActivity(), Settings_PreferencesActivity.class));
            getActivity().finish();
        }

        if(s.equals("sound_format")){
            Preference soundFormat = findPreference(s);
            String option = sharedPrefs.getString("sound_format","1");
            if (option.equals("2"))
                soundFormat.setSummary(sound_entries[1]);
            else
                soundFormat.setSummary(sound_entries[0]);
        }
    }
}
