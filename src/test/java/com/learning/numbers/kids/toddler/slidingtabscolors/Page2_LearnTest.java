/*
 * Tests the Learn tab. openLearnTab opens NumbersMain, selects tab 1 and returns the Page2_Learn
 * fragment's view; it is public and static, so it can be called from outside this class. Every
 * MediaPlayer created during a test is recorded in order through Robolectric's create listener.
 * Tapping the digit 3 must show its name on a coloured background, play the spoken number and, 400
 * ms later, a tune. Turning the sound toggle off must show a toast, store false and stop any
 * further player being created.
 */
package com.learning.numbers.kids.toddler.slidingtabscolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.learning.numbers.kids.toddler.Device;
import com.learning.numbers.kids.toddler.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Page2_LearnTest {

    /**
     * The list starts empty for each test, and its indexes follow the order in which the players
     * were created.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        Device.sounds();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Opens NumbersMain and taps the Learn tab; returns the Learn page's view. */
    public static View openLearnTab() {
        NumbersMain main = Robolectric.buildActivity(NumbersMain.class).setup().get();
        Device.idle();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        Device.idle();
        // Looks through the attached fragments for the Learn page and throws if it is not there.
        for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof Page2_Learn) {
                return page.getView();
            }
        }
        throw new AssertionError("no Learn page");
    }

    @Test
    public void digitShowsNameInColourSpeaksThenSingsAndToggleSilences() {
        View learn = openLearnTab();
        learn.findViewById(R.id.Button03).performClick();

        TextView name = learn.findViewById(R.id.color_names);
        assertEquals("Three", name.getText().toString());
        // The name's background must be the solid button_main_blue colour.
        assertEquals(learn.getContext().getResources().getColor(R.color.button_main_blue),
                ((ColorDrawable) name.getBackground()).getColor());
        assertEquals(1, players.size());
        assertEquals(R.raw.number_03, players.get(0).getSourceResId());
        assertTrue(players.get(0).isReallyPlaying());

        // 400 ms on the main looper is long enough for the second player, the tune, to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(2, players.size());
        assertEquals(R.raw.music_three, players.get(1).getSourceResId());
        assertTrue(players.get(1).isReallyPlaying());

        learn.findViewById(R.id.toggle_sound).performClick();
        assertEquals("Sound is off", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(learn.getContext())
                .getBoolean("transition_sound", true));
        learn.findViewById(R.id.Button05).performClick();
        assertEquals("Five", name.getText().toString());
        // Tapping 5 still updates the name, but no new player is created once the sound is off.
        assertEquals(2, players.size());
    }
}
