/*
 * Checks which language LocaleHelper.onAttach picks. With nothing stored, the device language
 * gives the strings (Turkish, from the qualifier). Once "language_settings" holds "en", the
 * returned context uses English and the JVM default locale is switched to English too.
 */
package com.learning.numbers.kids.toddler.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.learning.numbers.kids.toddler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

    @Test
    @Config(qualifiers = "tr")
    public void storedLanguageWinsElseTheDeviceLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Ana Sayfa", LocaleHelper.onAttach(app).getString(R.string.home));

        // commit writes synchronously, so the next onAttach call sees the stored value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language_settings", "en").commit();
        assertEquals("Home", LocaleHelper.onAttach(app).getString(R.string.home));
        assertEquals("en", Locale.getDefault().getLanguage());
    }
}
