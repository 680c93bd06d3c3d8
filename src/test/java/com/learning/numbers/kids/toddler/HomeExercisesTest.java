/*
 * Plays the home screen's missing-number, bigger/smaller and counting exercises under Robolectric,
 * each opened through the intent the home screen builds for its button. The numbers on screen are
 * read back from the names of the drawables the views were created from, so each test can work out
 * the right and wrong answers itself. Each round is answered through row, drop or a click, checked
 * through answer, and ended with next, which moves the main looper's clock on. After five rounds,
 * result reads the score from the latest dialog.
 */
package com.learning.numbers.kids.toddler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

/** Home's missing number, bigger / smaller number and drag-and-drop counting: one round each, with one mistake. */
@RunWith(RobolectricTestRunner.class)
public class HomeExercisesTest {

    private static final String[] NAMES = {"Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};
    /**
     * Five rounds, each with one right answer, plus one wrong answer in the first round: 6
     * guesses, 5 of them right, and 5/6 = 83.33%.
     */
    private static final String RESULT = "6 guesses, 83.33% correct";

    /** Sound off, as the volume item leaves it: a looping track under Robolectric doubles its events every loop. */
    @Before
    public void setUp() {
        Device.sounds();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("transition_sound", false).commit();
    }

    /** The answer popups close from a Timer thread a second later: let them, before the next test. */
    @After
    public void tearDown() throws InterruptedException {
        // A Timer thread runs in real time, not on the paused looper's clock, so the test waits
        // for it and then runs what is due on the main looper.
        Thread.sleep(1100);
        Device.idle();
    }

    @Test
    public void missingNumberTakesTheDroppedNumber() {
        Activity game = open(R.id.imageButton4, DragDropMissingNumber.class);
        for (int q = 0; q < 5; q++) {
            ViewGroup top = row(game, 0), choices = row(game, 1);
            int blank = -1, shown = -1;
            for (int c = 0; c < 3; c++) {
                // The blank is the slot showing number_question1; shown ends up as the last of the
                // other slots.
                if (picture(top.getChildAt(c)) == R.drawable.number_question1) blank = c; else shown = c;
            }
            // The slots are taken as consecutive numbers rising from left to right. For example,
            // with 7 shown in slot 2 and the blank in slot 0: 7 + 0 - 2 = 5.
            int missing = key(top.getChildAt(shown)) + blank - shown;
            View right = null, wrong = null;
            for (int c = 0; c < 3; c++) {
                // Only one choice holds the missing number; wrong keeps the last of the others.
                if (key(choices.getChildAt(c)) == missing) right = choices.getChildAt(c); else wrong = choices.getChildAt(c);
            }
            // Only the first round gets a mistake, which gives the one wrong guess in RESULT.
            if (q == 0) {
                drop(wrong, top.getChildAt(blank));
                assertEquals("Try again!", answer(game));
                // A wrong drop must leave the question mark in place.
                assertEquals(R.drawable.number_question1, picture(top.getChildAt(blank)));
            }
            drop(right, top.getChildAt(blank));
            // If the second drop counted as a guess, the score would read 7 guesses instead of 6.
            if (q == 0) drop(right, top.getChildAt(blank)); // the filled blank takes no second drop
            assertEquals(NAMES[missing] + "!", answer(game));
            assertEquals(picture(right), picture(top.getChildAt(blank)));
            next();
        }
        assertEquals(RESULT, result());
    }

    @Test
    public void biggerAndSmallerNumber() {
        int[] buttons = {R.id.imageButton5, R.id.imageButton6};
        String[] infos = {"Tap the bigger number", "Tap the smaller number"};
        for (int type = 0; type < 2; type++) {
            // Each of the two buttons opens the same activity class; only the prompt tells the two
            // types apart.
            Activity game = open(buttons[type], NumberMaxMin.class);
            assertEquals(infos[type], ((TextView) game.findViewById(R.id.max_min_InfoTextView)).getText().toString());
            for (int q = 0; q < 5; q++) {
                View first = game.findViewById(R.id.imageButton1), second = game.findViewById(R.id.imageButton2);
                // For the bigger type, right is first exactly when first is bigger; for the
                // smaller type the test flips. For example, with 3 and 8 in the smaller game:
                // false == false, so first (3) is right.
                View right = (key(first) > key(second)) == (type == 0) ? first : second;
                if (q == 0) {
                    (right == first ? second : first).performClick();
                    assertEquals("Try again!", answer(game));
                }
                right.performClick();
                assertEquals(NAMES[key(right)] + "!", answer(game));
                // The right button is disabled once answered.
                assertFalse(right.isEnabled());
                next();
            }
            assertEquals(RESULT, result());
        }
    }

    @Test
    public void countingTakesTheNumberOnItsMatch() {
        Activity game = open(R.id.imageButton19, DragDropActivity.class);
        // The same number view is kept for all rounds; key re-reads its picture each time, which
        // changes every round.
        View number = game.findViewById(R.id.imageButton5);
        for (int q = 0; q < 5; q++) {
            ViewGroup choices = row(game, 0);
            View right = null, wrong = null;
            for (int c = 0; c < choices.getChildCount(); c++) {
                if (key(choices.getChildAt(c)) == key(number)) right = choices.getChildAt(c); else wrong = choices.getChildAt(c);
            }
            if (q == 0) {
                drop(number, wrong);
                assertEquals("Try again!", answer(game));
            }
            drop(number, right);
            if (q == 0) drop(number, right); // the matched choice takes no second drop
            assertEquals(NAMES[key(number)] + "!", answer(game));
            next();
        }
        assertEquals(RESULT, result());
    }

    /** Recreated (a rotation) before an answer, after one and at the result, each exercise goes on with its score. */
    @Test
    public void recreatedExercisesKeepTheirRound() {
        int[] buttons = {R.id.imageButton4, R.id.imageButton5, R.id.imageButton19};
        Class<?>[] types = {DragDropMissingNumber.class, NumberMaxMin.class, DragDropActivity.class};
        for (int e = 0; e < 3; e++) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    types[e].asSubclass(Activity.class), ImageDetailActivityTest.fromHome(buttons[e])).setup();
            for (int q = 0; q < 5; q++) {
                // The screen is recreated once before an answer is given (round 1) and once after
                // the answer but before next (round 3).
                if (q == 1) screen.recreate();
                answerRight(screen.get());
                if (q == 3) screen.recreate();
                next();
            }
            Dialog result = ShadowDialog.getLatestDialog();
            // No mistakes this time, so the score is 5 of 5.
            assertEquals("5 guesses, 100.00% correct", result());
            screen.recreate();
            // The recreated screen shows a new dialog, yet the score it shows is the same.
            assertNotSame(result, ShadowDialog.getLatestDialog());
            assertEquals("5 guesses, 100.00% correct", result());
        }
    }

    /** The right answer: the bigger number tapped, the number dropped on its match, the missing number on the blank. */
    private static void answerRight(Activity game) {
        if (game instanceof NumberMaxMin) {
            View first = game.findViewById(R.id.imageButton1), second = game.findViewById(R.id.imageButton2);
            (key(first) > key(second) ? first : second).performClick();
        } else if (game instanceof DragDropActivity) {
            View number = game.findViewById(R.id.imageButton5);
            for (int c = 0; c < 3; c++) {
                if (key(row(game, 0).getChildAt(c)) == key(number)) drop(number, row(game, 0).getChildAt(c));
            }
        } else {
            ViewGroup top = row(game, 0);
            // The blank is found among the three slots; shown is slot 0, or slot 1 when the blank
            // is slot 0.
            int blank = picture(top.getChildAt(0)) == R.drawable.number_question1 ? 0
                    : picture(top.getChildAt(1)) == R.drawable.number_question1 ? 1 : 2;
            int shown = blank == 0 ? 1 : 0, missing = key(top.getChildAt(shown)) + blank - shown;
            for (int c = 0; c < 3; c++) {
                if (key(row(game, 1).getChildAt(c)) == missing) drop(row(game, 1).getChildAt(c), top.getChildAt(blank));
            }
        }
    }

    private static Activity open(int homeButton, Class<? extends Activity> type) {
        Intent intent = ImageDetailActivityTest.fromHome(homeButton);
        // This first checks that the home button's intent targets the expected activity class,
        // then runs it to resumed.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ViewGroup row(Activity game, int i) {
        return (ViewGroup) ((TableLayout) game.findViewById(R.id.buttonTableLayout)).getChildAt(i);
    }

    private static int picture(View v) {
        // Robolectric's drawable shadow gives the resource id the drawable was made from.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** The number a picture shows, from its name (number_07). */
    private static int key(View v) {
        String name = v.getResources().getResourceEntryName(picture(v));
        // The number is taken from the digits after the last underscore, so "number_07" gives 7.
        return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
    }

    private static void drop(View piece, View target) {
        // Only an ACTION_DROP is sent, with the piece as the event's local state; no drag start or
        // enter events come before it.
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setLocalState(piece).setClipData(ClipData.newPlainText("", "")).build());
    }

    private static String answer(Activity game) {
        return ((TextView) game.findViewById(R.id.answerTextView)).getText().toString();
    }

    private static void next() {
        // The paused looper's clock moves on 2.1 s, running whatever the game has scheduled in
        // that time, such as the next round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private static String result() {
        // This reads the score text from the most recently shown dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvQuizResult)).getText().toString();
    }
}
