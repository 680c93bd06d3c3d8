/*
 * Checks that the settings screen, reached from a Home-tab button, applies its two list
 * preferences. Changing the sound format updates its own summary. Choosing Turkish finishes the
 * screen, starts it again in Turkish, and changes what the Learn tab shows and plays. A create
 * listener records every MediaPlayer shadow made during the test, so the last check can count
 * players and read which sound was loaded.
 */
package com.learning.numbers.kids.toddler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import com.learning.numbers.kids.toddler.slidingtabscolors.Page2_LearnTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Settings_PreferencesActivityTest {

    /**
     * Filled by the create listener set in setUp. JUnit makes a new test instance for each test,
     * so each test starts with an empty list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        Device.sounds();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static Settings_IconPickerFragment open(Intent intent) {
        Settings_PreferencesActivity settings =
                Robolectric.buildActivity(Settings_PreferencesActivity.class, intent).setup().get();
        Device.idle();
        // The preference fragment is the one placed in the activity's content view through the
        // framework fragment manager. The cast fails if any other fragment sits there.
        return (Settings_IconPickerFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void soundFormatAndLanguageTakeEffect() {
        Intent next = ImageDetailActivityTest.fromHome(R.id.imageButton21);
        assertEquals(Settings_PreferencesActivity.class.getName(), next.getComponent().getClassName());

        Settings_IconPickerFragment settings = open(next);
        ListPreference sound = (ListPreference) settings.findPreference("sound_format");
        assertEquals("Say the number, then play its song", sound.getSummary().toString());
        // Value "2" is the song-only format, and the summary follows the chosen entry.
        sound.setValue("2");
        Device.idle();
        assertEquals("Play the song only", sound.getSummary().toString());

        ((ListPreference) settings.findPreference("language_settings")).setValue("tr");
        Device.idle();
        // Changing the language finishes the activity and queues a new start of the same activity.
        // The test opens that start to check the Turkish title and that the song-only choice
        // survived.
        assertTrue(settings.getActivity().isFinishing());
        next = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Settings_PreferencesActivity.class.getName(), next.getComponent().getClassName());
        settings = open(next);
        assertEquals("Dil", settings.findPreference("language_settings").getTitle().toString());
        assertEquals("Yalnızca şarkıyı çal", settings.findPreference("sound_format").getSummary().toString());

        View learn = Page2_LearnTest.openLearnTab();
        learn.findViewById(R.id.Button03).performClick();
        assertEquals("Üç", ((TextView) learn.findViewById(R.id.color_names)).getText().toString());
        // Exactly one player was created during the whole test, by the button press, and it loaded
        // the number's song, which matches the song-only format chosen above.
        assertEquals(1, players.size());
        assertEquals(R.raw.music_three, players.get(0).getSourceResId());
    }
}
