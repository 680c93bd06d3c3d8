/*
 * Plays the memory game end to end. fromGamesTab opens the main activity's Games tab and returns
 * the intent a button fires. play starts that game, reads its private card grid to find every
 * matching pair, turns the pairs (after one deliberate miss if asked) and returns the intent of
 * the result screen. The tests check the figures that screen shows, that it saves exactly one
 * score row even after being recreated, and how the time bonus falls as seconds pass at each
 * level.
 */
package com.learning.numbers.kids.toddler.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.learning.numbers.kids.toddler.Device;
import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.common.DatabaseOpenHelper;
import com.learning.numbers.kids.toddler.slidingtabscolors.NumbersMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {

    @Before
    public void setUp() {
        Device.sounds();
    }

    /** Opens a screen from a button of NumbersMain's Games tab; returns the intent it starts. */
    public static Intent fromGamesTab(int buttonId) {
        NumbersMain main = Robolectric.buildActivity(NumbersMain.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        Device.idle();
        main.findViewById(buttonId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Reads a private field by reflection. getDeclaredField looks only at the object's own class,
     * so a field declared in a superclass throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Starts a game screen (not made visible: its clock reposts itself at once, so the test never
     * idles the looper while it runs), turns one wrong pair if asked, then every pair, moving the
     * clock on by the given seconds before the last one. Returns the intent of the result screen.
     */
    static Intent play(Intent intent, boolean missFirst, long seconds) throws Exception {
        // create, start, postCreate and resume are called one by one instead of setup(), so
        // visible() is never reached.
        ActivityController<? extends Activity> game = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .create().start().postCreate(null).resume();
        Activity a = game.get();
        int[][] cards = (int[][]) field(a, "cards");
        Map<Integer, List<Integer>> faces = new TreeMap<>();
        for (int x = 0; x < cards.length; x++)
            for (int y = 0; y < cards[x].length; y++)
                faces.computeIfAbsent(cards[x][y], k -> new ArrayList<>()).add(x * 100 + y);
        // TreeMap orders faces by value, so the pairs and the miss below are the same on every
        // run.
        List<List<Integer>> pairs = new ArrayList<>(faces.values());
        // The first cards of two different faces cannot match, which gives exactly one miss.
        if (missFirst) turn(a, pairs.get(0).get(0), pairs.get(1).get(0));
        for (int i = 0; i < pairs.size(); i++) {
            // The clock moves only before the last pair, so the elapsed time is just the given
            // seconds, and 0 leaves the shown time at 00:00.
            if (i == pairs.size() - 1) ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
            turn(a, pairs.get(i).get(0), pairs.get(i).get(1));
        }
        Intent result = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        // The game is paused, stopped and destroyed before returning, so the next game runs on its
        // own.
        game.pause().stop().destroy();
        return result;
    }

    /** Clicks two cards, then runs the looper until the Timer's check has run. */
    private static void turn(Activity a, int first, int second) throws Exception {
        a.findViewById(first).performClick();
        a.findViewById(second).performClick();
        // seconedCard is cleared once the two cards have been checked. The loop waits at most 2000
        // rounds of 5 ms, about 10 s, and runs one main-looper task per round instead of idling.
        for (int i = 0; i < 2000 && field(a, "seconedCard") != null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNull(field(a, "seconedCard"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void easyGamePlayedToItsResultWhichIsSaved() throws Exception {
        Intent easy = fromGamesTab(R.id.Main_button_easy);
        assertEquals(ZManagerEasy.class.getName(), easy.getComponent().getClassName());

        Intent resultIntent = play(easy, true, 0);
        assertEquals(ZMemoryGameResult.class.getName(), resultIntent.getComponent().getClassName());
        ZMemoryGameResult result = Robolectric.buildActivity(ZMemoryGameResult.class, resultIntent).setup().get();
        // One miss (-10), three matches (+300), four tries, no time passed: bonus 20 s * 10.
        assertEquals("Easy", text(result, R.id.score_text_difficulty));
        assertEquals("4", text(result, R.id.score_text_tries));
        assertEquals("290", text(result, R.id.score_text_score));
        assertEquals("00:00", text(result, R.id.score_text_time));
        assertEquals("200", text(result, R.id.score_text_bonus));
        assertEquals("490", text(result, R.id.score_text_total));

        // The result screen saved one level-1 row holding the total of 490 and the 4 tries.
        DatabaseOpenHelper db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication());
        db.open();
        Cursor saved = db.getAllScores(1);
        assertTrue(saved.moveToFirst());
        assertEquals(490, saved.getInt(1));
        assertEquals(4, saved.getInt(4));
        assertEquals(1, saved.getCount());
        saved.close();
        db.close();

        // Menu finishes the result screen without starting anything, while replay starts a new
        // easy game.
        result.findViewById(R.id.score_button_menu).performClick();
        assertTrue(result.isFinishing());
        assertNull(shadowOf(result).getNextStartedActivity());
        result.findViewById(R.id.score_button_replay).performClick();
        assertEquals(ZManagerEasy.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultScreenRebuiltFromSavedStateSavesItsScoreOnce() {
        // The intent carries what a finished game sends: a score of 300 plus a time bonus of 150
        // gives the 450 total.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZMemoryGameResult.class)
                .putExtra("tries", 3).putExtra("score", 300).putExtra("game_time", "00:05")
                .putExtra("time_bonus", 150).putExtra("difficulty_level", 2);
        ActivityController<ZMemoryGameResult> result =
                Robolectric.buildActivity(ZMemoryGameResult.class, intent).setup();
        // recreate rebuilds the activity from its saved state. The database must still hold only
        // one level-2 row, so the rebuild does not save again.
        result.recreate();
        assertEquals("450", text(result.get(), R.id.score_text_total));

        DatabaseOpenHelper db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication());
        db.open();
        Cursor saved = db.getAllScores(2);
        assertEquals(1, saved.getCount());
        saved.close();
        db.close();
    }

    @Test
    public void timeBonusCountsTotalSecondsUnderEachLevelsLimit() throws Exception {
        // A card-turn delay of 1 ms keeps each turn's wait short across the many turns below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("turncard_settings", 1).commit();
        // For Easy the bonus fits (20 − seconds) × 10: 12 s gives 80 and 20 s gives 0. The 65 s
        // cases show as 01:05 yet give 0, so the bonus counts total seconds and not just the
        // seconds part, which would be 5. No case has a miss.
        Object[][] cases = {
                // level, seconds, score, time shown, bonus
                {ZManagerEasy.class, 12, 300, "00:12", 80},
                {ZManagerEasy.class, 20, 300, "00:20", 0},
                {ZManagerEasy.class, 65, 300, "01:05", 0},
                {ZManagerMedium.class, 30, 1200, "00:30", 300},
                {ZManagerMedium.class, 65, 1200, "01:05", 0},
                {ZManagerHard.class, 45, 3000, "00:45", 900},
                {ZManagerHard.class, 80, 3000, "01:20", 0},
        };
        for (Object[] c : cases) {
            Intent result = play(new Intent(RuntimeEnvironment.getApplication(), (Class<?>) c[0]),
                    false, (Integer) c[1]);
            // The label names the level class and the seconds, so a failing case can be told
            // apart.
            String label = c[0] + " " + c[1] + " s";
            assertEquals(label, c[2], result.getIntExtra("score", -1));
            assertEquals(label, c[3], result.getStringExtra("game_time"));
            assertEquals(label, c[4], result.getIntExtra("time_bonus", -1));
        }
    }
}
