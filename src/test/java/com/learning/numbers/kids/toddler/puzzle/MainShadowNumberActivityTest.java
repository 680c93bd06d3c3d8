/*
 * Drives the puzzle menu, opened from the home screen's third button, into each of its four
 * drag-and-drop puzzles. setUp builds the menu. openPuzzle taps a menu button, checks which
 * activity starts, pauses and stops the menu, then builds the puzzle. Each helper ends by
 * finishing the puzzle and restarting and resuming the menu, so the next call starts from a
 * resumed menu. play checks a finger trail, a rejected wrong drop and right drops up to Retry.
 * recreate repeats the right drops with recreations at set points, and the last test checks that a
 * puzzle's sound toggle changes the menu's sound picture.
 */
package com.learning.numbers.kids.toddler.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.learning.numbers.kids.toddler.Device;
import com.learning.numbers.kids.toddler.ImageDetailActivityTest;
import com.learning.numbers.kids.toddler.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainShadowNumberActivityTest {

    /**
     * The same id plays different roles in different puzzles: B4 is a piece in the first puzzle
     * but a target in the fourth, and B2 is the fourth puzzle's piece.
     */
    private static final int B1 = R.id.imageButton1, B2 = R.id.imageButton2, B3 = R.id.imageButton3,
            B4 = R.id.imageButton4, B5 = R.id.imageButton5, B6 = R.id.imageButton6;

    /**
     * This controller is shared by every helper. openPuzzle pauses and stops it, and each helper
     * restarts and resumes it at the end, so these calls have to stay paired.
     */
    private ActivityController<MainShadowNumberActivity> menu;

    @Before
    public void setUp() {
        Device.sounds();
        Intent intent = ImageDetailActivityTest.fromHome(R.id.imageButton3);
        assertEquals(MainShadowNumberActivity.class.getName(), intent.getComponent().getClassName());
        menu = Robolectric.buildActivity(MainShadowNumberActivity.class, intent).setup();
    }

    private ActivityController<? extends Activity> openPuzzle(int button, Class<?> type) {
        menu.get().findViewById(button).performClick();
        Intent intent = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Taking the menu through pause and stop matches what happens when the puzzle covers it.
        menu.pause().stop();
        ActivityController<? extends Activity> puzzle = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
        Device.idle();
        return puzzle;
    }

    private static int picture(View button) {
        // Gives the resource id the button's drawable was created from, so a picture can be
        // compared with a piece's tag as a plain number.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the first visible view among ids. A null tag matches any view; otherwise sameTag
     * true wants an equal tag and false wants a different one. For example, find(targets,
     * piece.getTag(), false) gives a target that does not match the piece. With no match it
     * returns null, and the callers then dereference it.
     */
    private static View find(Activity a, int[] ids, Object tag, boolean sameTag) {
        for (int id : ids) {
            View v = a.findViewById(id);
            if (v.getVisibility() == View.VISIBLE && (tag == null || tag.equals(v.getTag()) == sameTag)) return v;
        }
        return null;
    }

    private static void drop(View piece, View target) {
        // The dragged piece travels as the event's local state; the clip data is an empty
        // plain-text item.
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setLocalState(piece).setClipData(ClipData.newPlainText("", "")).build());
    }

    /** Plays the puzzle behind a menu button: a finger trail, a wrong drop, then right drops until Retry shows. */
    private void play(int button, Class<?> type, int[] pieces, int[] targets, int drops) {
        Activity puzzle = openPuzzle(button, type).get();
        ViewGroup content = puzzle.findViewById(android.R.id.content);
        // Counts the content's layers before the touch, so the trail can be shown to add exactly
        // one and then go away.
        int layers = content.getChildCount();
        // A finger on the free strip at the bottom left, clear of the buttons.
        int y = puzzle.getWindow().getDecorView().getHeight() - 4;
        puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, y, 0));
        idleFor(100);
        puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        idleFor(100);
        // A move adds one layer for the trail; after the finger lifts and a second passes, the
        // count is back to layers.
        assertEquals(layers + 1, content.getChildCount());
        puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 10, y, 0));
        idleFor(1000);
        assertEquals(layers, content.getChildCount());

        View piece = find(puzzle, pieces, null, true);
        View wrong = find(puzzle, targets, piece.getTag(), false);
        // Records the wrong target's picture first; an unchanged picture and a still-visible piece
        // after the drop show that the drop was refused.
        int shadow = picture(wrong);
        drop(piece, wrong);
        assertEquals(shadow, picture(wrong));
        assertEquals(View.VISIBLE, piece.getVisibility());

        View retry = puzzle.findViewById(R.id.imageButtonReTry);
        // done counts right drops. The cap of 20 ends the loop if Retry never shows, and the count
        // check after the loop then fails.
        int done = 0;
        while (retry.getVisibility() != View.VISIBLE && done < 20) {
            piece = find(puzzle, pieces, null, true);
            View target = find(puzzle, targets, piece.getTag(), true);
            drop(piece, target);
            // A right drop gives the target the picture whose resource id the piece carries as its
            // tag, and hides the piece.
            assertEquals(piece.getTag(), picture(target));
            assertEquals(View.INVISIBLE, piece.getVisibility());
            // Right after a right drop the content holds more layers than before the touch test.
            assertTrue(content.getChildCount() > layers);
            done++;
            // Five seconds lets the pause after a drop run out, so the next piece is showing
            // before the following find.
            idleFor(5000);
        }
        // The expected counts come from the test below: 15 for the three-piece puzzle, 5 for each
        // single puzzle and 8 for the fourth.
        assertEquals(drops, done);
        retry.performClick();
        // Retry hides itself and brings a piece back, which is how the puzzle restarts.
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, find(puzzle, pieces, null, true).getVisibility());
        puzzle.finish();
        menu.restart().start().resume();
    }

    @Test
    public void fourPuzzlesPlayedToRetry() {
        // Each call passes the menu button, the puzzle type, the ids that can hold pieces, the ids
        // that can take them and the number of right drops up to Retry.
        play(B1, DragDropShadowMultiActivity.class, new int[]{B4, B5, B6}, new int[]{B1, B2, B3}, 15);
        play(B2, DragDropShadowSingleActivity.class, new int[]{B5}, new int[]{B1, B2, B3}, 5);
        play(B3, DragDropNormalSingleActivity.class, new int[]{B5}, new int[]{B1, B2, B3}, 5);
        play(B4, DragDropShadowMultiActivityNew.class, new int[]{B2}, new int[]{B1, B3, B4, B6}, 8);
    }

    /**
     * Recreates a puzzle (as a rotation does) in the pause after the correct drop that ends a
     * round, again once the next piece shows, again after one more drop, and again after the last
     * drop: it plays on to Retry with each drop counted once. A multi puzzle takes its round back
     * to the start, so the piece placed in it is placed once more.
     */
    private void recreate(int button, Class<?> type, int[] pieces, int[] targets, int roundEnd, int drops) {
        ActivityController<? extends Activity> controller = openPuzzle(button, type);
        int done = 0;
        while (controller.get().findViewById(R.id.imageButtonReTry).getVisibility() != View.VISIBLE && done < 20) {
            Activity puzzle = controller.get();
            View piece = find(puzzle, pieces, null, true);
            assertNotNull(piece.getTag());
            View target = find(puzzle, targets, piece.getTag(), true);
            drop(piece, target);
            assertEquals(piece.getTag(), picture(target));
            done++;
            // These recreations come before the five-second idle, so they land inside the pause
            // that follows a drop.
            if (done == roundEnd || done == roundEnd + 1 || done == drops) controller.recreate();
            idleFor(5000);
            // At the end of a round, after the pause, the piece now shown is recorded. The puzzle
            // is recreated again and must show the same piece.
            if (done == roundEnd) {
                Object tag = find(controller.get(), pieces, null, true).getTag();
                controller.recreate();
                Device.idle();
                assertEquals(tag, find(controller.get(), pieces, null, true).getTag());
            }
        }
        assertEquals(drops, done);
        controller.get().findViewById(R.id.imageButtonReTry).performClick();
        assertEquals(View.VISIBLE, find(controller.get(), pieces, null, true).getVisibility());
        controller.get().finish();
        menu.restart().start().resume();
    }

    @Test
    public void fourPuzzlesGoOnAfterRecreation() {
        // The two multi puzzles expect their plain total plus one (15 + 1 and 8 + 1), because a
        // piece dropped in the round that recreation restarts is dropped again. The single puzzles
        // keep 5.
        recreate(B1, DragDropShadowMultiActivity.class, new int[]{B4, B5, B6}, new int[]{B1, B2, B3}, 3, 15 + 1);
        recreate(B2, DragDropShadowSingleActivity.class, new int[]{B5}, new int[]{B1, B2, B3}, 2, 5);
        recreate(B3, DragDropNormalSingleActivity.class, new int[]{B5}, new int[]{B1, B2, B3}, 2, 5);
        recreate(B4, DragDropShadowMultiActivityNew.class, new int[]{B2}, new int[]{B1, B3, B4, B6}, 4, 8 + 1);
    }

    @Test
    public void menuSoundPictureFollowsPuzzle() {
        // The menu starts with the sound-on picture, so the off picture after returning can only
        // come from the puzzle's toggle.
        assertEquals(R.drawable.ic_sounds_on_puzzle, picture(menu.get().findViewById(R.id.imageButtonSound)));
        Activity puzzle = openPuzzle(B2, DragDropShadowSingleActivity.class).get();
        puzzle.findViewById(R.id.imageButtonSound).performClick();
        puzzle.finish();
        menu.restart().start().resume();
        assertEquals(R.drawable.ic_sounds_off_puzzle, picture(menu.get().findViewById(R.id.imageButtonSound)));
    }
}
