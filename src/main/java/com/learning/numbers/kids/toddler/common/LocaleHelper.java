package com.learning.numbers.kids.toddler.common;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the app language chosen in the settings screen. The language is stored by the settings
 * ListPreference as a bare code under "language_settings" in the default shared preferences.
 */
public class LocaleHelper {

    /**
     * Called from attachBaseContext, before the activity is created.
     *
     * @param context base context
     * @return a context whose resources use the chosen language, or the device's language when
     * none is stored
     */
    public static Context onAttach(Context context) {
        String lang = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("language_settings", Locale.getDefault().getLanguage());

        Locale locale = new Locale(lang);
        // Made the default too, so formatting with the default locale follows the same language.
        Locale.setDefault(locale);

        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
