/*
 * Checks the game settings screen reached from the Games tab. The sound radio buttons store
 * "transition_sound" and show the stored choice when the screen opens again. The seek bar stores a
 * card-turn delay in "turncard_settings" that the easy game then reads. Each open() builds a new
 * screen from the same intent, so a check on a fresh screen proves the value came from preferences
 * and not from the old view.
 */
package com.learning.numbers.kids.toddler.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.learning.numbers.kids.toddler.Device;
import com.learning.numbers.kids.toddler.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameThemeSelectionTest {

    /**
     * The same default preferences the screens write to, so stored values can be checked directly.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private Intent settings;

    @Before
    public void setUp() {
        Device.sounds();
        settings = MemoryGameTest.fromGamesTab(R.id.imagebutton_gameSetting);
    }

    private GameThemeSelection open() {
        return Robolectric.buildActivity(GameThemeSelection.class, settings).setup().get();
    }

    @Test
    public void soundOffIsStoredAndShownOnReturn() {
        assertEquals(GameThemeSelection.class.getName(), settings.getComponent().getClassName());
        GameThemeSelection screen = open();
        assertTrue(((RadioButton) screen.findViewById(R.id.theme_radioButton1)).isChecked());

        screen.findViewById(R.id.theme_radioButton2).performClick();
        assertFalse(prefs.getBoolean("transition_sound", true));
        // A fresh screen shows the stored choice.
        assertTrue(((RadioButton) open().findViewById(R.id.theme_radioButton2)).isChecked());

        // Clicking the first button on a fresh screen sets the stored value back to true.
        open().findViewById(R.id.theme_radioButton1).performClick();
        assertTrue(prefs.getBoolean("transition_sound", false));
    }

    @Test
    public void cardTurnDelayIsStoredShownAndReadByTheGame() throws Exception {
        GameThemeSelection screen = open();
        SeekBar seek = screen.findViewById(R.id.seekbar);
        TextView label = screen.findViewById(R.id.textview_seekbar);
        // The label shows progress plus 200 ms, so the starting progress of 600 reads 800 ms.
        assertEquals(600, seek.getProgress());
        assertEquals("800 ms", label.getText().toString());

        // A touch that ends with no move keeps the shown delay.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        drag.onStopTrackingTouch(seek);
        // Stopping the touch saves the shown delay even without a move: 600 + 200 = 800.
        assertEquals(800, prefs.getInt("turncard_settings", 0));
        assertEquals("800 ms", ((TextView) open().findViewById(R.id.textview_seekbar)).getText().toString());

        // A drag to progress 100: the delay is progress + 200 ms, saved when the drag ends.
        drag.onStartTrackingTouch(seek);
        seek.setProgress(100);
        drag.onStopTrackingTouch(seek);
        assertEquals("300 ms", label.getText().toString());
        assertEquals(300, prefs.getInt("turncard_settings", 0));

        // A new screen turns the stored 300 ms back into progress 100.
        assertEquals(100, ((SeekBar) open().findViewById(R.id.seekbar)).getProgress());
        ZManagerEasy game = Robolectric.buildActivity(ZManagerEasy.class).create().get();
        // time_option is a private field of the game, read by reflection, and it must equal the
        // stored delay.
        assertEquals(300, MemoryGameTest.field(game, "time_option"));
    }
}
