/*
 * Covers MusicManager's static player handling and the volume menu item that drives it. A create
 * listener records every player shadow, and last picks the newest one loaded with a given track,
 * so the list's size tells a reused player from a fresh one. MusicManager's state lives in static
 * members, so it is released before and after each test to keep players from carrying over between
 * tests.
 */
package com.learning.numbers.kids.toddler.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.view.menu.ActionMenuItemView;

import com.learning.numbers.kids.toddler.Device;
import com.learning.numbers.kids.toddler.ImageDetailActivityTest;
import com.learning.numbers.kids.toddler.NumberMaxMin;
import com.learning.numbers.kids.toddler.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        Device.sounds();
        MusicManager.release();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        MusicManager.release();
    }

    /**
     * Returns the most recently created player for the track, or null if none was created.
     */
    private ShadowMediaPlayer last(int track) {
        ShadowMediaPlayer found = null;
        for (ShadowMediaPlayer p : players) {
            if (p.getSourceResId() == track) found = p;
        }
        return found;
    }

    @Test
    public void oneTrackAtATimeSwitchingAfterPauseAndResumingCachedPlayers() {
        Context c = RuntimeEnvironment.getApplication();
        MusicManager.start(c, MusicManager.MUSIC_MENU);
        ShadowMediaPlayer menu = last(R.raw.song_main_menu);
        assertTrue(menu.isReallyPlaying());

        // Starting another track while one is playing does not switch tracks, and no new player is
        // created.
        MusicManager.start(c, MusicManager.MUSIC_GAME);
        assertEquals(1, players.size());

        MusicManager.pause();
        assertFalse(menu.isReallyPlaying());
        // After a pause the new track's player is created and plays, and the old one stays
        // stopped.
        MusicManager.start(c, MusicManager.MUSIC_GAME);
        ShadowMediaPlayer game = last(R.raw.asong_spring);
        assertTrue(game.isReallyPlaying());
        assertFalse(menu.isReallyPlaying());

        MusicManager.pause();
        MusicManager.start(c, MusicManager.MUSIC_MENU);
        // The menu player comes back from the cache, so the count stays at two.
        assertEquals(2, players.size());
        assertTrue(menu.isReallyPlaying());
        assertFalse(game.isReallyPlaying());

        MusicManager.release();
        // release ends the cached player, so the next start has to create a third one.
        assertEquals(ShadowMediaPlayer.State.END, menu.getState());
        MusicManager.start(c, MusicManager.MUSIC_MENU);
        assertEquals(3, players.size());
        assertTrue(last(R.raw.song_main_menu).isReallyPlaying());
    }

    @Test
    public void volumeItemTogglesSoundItsIconAndTheMusic() {
        // imageButton5 on the Home tab leads to NumberMaxMin, whose music is playing once the
        // screen is set up.
        Intent next = ImageDetailActivityTest.fromHome(R.id.imageButton5);
        NumberMaxMin screen = Robolectric.buildActivity(NumberMaxMin.class, next).setup().get();
        Device.idle();
        assertTrue(last(R.raw.asong_summer).isReallyPlaying());

        ActionMenuItemView volume = screen.findViewById(R.id.menu_toogle_volume);
        volume.performClick();
        // The default passed to getBoolean is the opposite of the expected value, so the check
        // cannot pass when the key is missing.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("transition_sound", true));
        assertEquals(R.drawable.ic_volume_off_white_24dp,
                shadowOf(volume.getItemData().getIcon()).getCreatedFromResId());
        // Turning the sound off also stops the screen's music. The next click restores the key,
        // the icon and playback.
        assertFalse(last(R.raw.asong_summer).isReallyPlaying());

        volume.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("transition_sound", false));
        assertEquals(R.drawable.ic_volume_up_white_24dp,
                shadowOf(volume.getItemData().getIcon()).getCreatedFromResId());
        assertTrue(last(R.raw.asong_summer).isReallyPlaying());
    }
}
