package com.learning.numbers.kids.toddler;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.learning.numbers.kids.toddler.common.LocaleHelper;

/**
 * Settings screen: hosts Settings_IconPickerFragment. On a language change the fragment starts a
 * new instance of this activity and finishes the old one, so it must keep the standard launch
 * mode.
 */
public class Settings_PreferencesActivity extends AppCompatActivity {

    /**
     * Update locale
     *
     * @param base base context
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Lets the restarted screen redraw in the newly chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings_IconPickerFragment is a framework PreferenceFragment, so it goes through the
        // framework fragment manager. After a recreation the manager restores it itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new Settings_IconPickerFragment())
                    .commit();
        }
    }
}
