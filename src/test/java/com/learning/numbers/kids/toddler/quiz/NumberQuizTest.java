/*
 * Plays the four number quizzes through five-question rounds and checks the result dialog's text
 * and picture. playRound answers each question by matching every choice's key to the question's
 * key, and can click some wrong choices first. question finds the question view under one of three
 * ids, choices lists the buttons that are visible and enabled, and key turns a view into a number.
 * The tests reach each quiz from the Quiz tab, score rounds that contain wrong answers, and
 * recreate a quiz mid-round and at its result. setUp turns the transition sound off, and tearDown
 * waits for the popups closed by a Timer thread.
 */
package com.learning.numbers.kids.toddler.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.learning.numbers.kids.toddler.Device;
import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.slidingtabscolors.NumbersMain;
import com.learning.numbers.kids.toddler.slidingtabscolors.Page3_Quiz;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NumberQuizTest {

    /**
     * The lists are parallel: QUIZ_BUTTONS[i] on the Quiz page must start QUIZZES[i].
     */
    private static final int[] QUIZ_BUTTONS = {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4};
    private static final Class<?>[] QUIZZES = {NumberQuiz1_ItemsToNumberImage.class, NumberQuiz2_HandToNumberImage.class,
            NumberQuiz3_TextToNumberImage.class, NumberQuiz4_NumberImageToText.class};

    /**
     * Sound off, as the volume item leaves it: under Robolectric a looping track doubles its
     * pending events every loop, and a round idles ten seconds.
     */
    @Before
    public void setUp() {
        Device.sounds();
        // commit writes the preference at once, so it is in place before any quiz activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("transition_sound", false).commit();
    }

    /** The answer popups close from a Timer thread a second later: let them, before the next test. */
    @After
    public void tearDown() throws InterruptedException {
        // The Timer runs on a real thread, not the main looper, so only a real sleep longer than
        // its one second lets it fire; the idle afterwards runs whatever it posted.
        Thread.sleep(1100);
        Device.idle();
    }

    @Test
    public void eachQuizFromTheQuizTabEndsAfterFiveRightAnswersAndLeaves() {
        NumbersMain main = Robolectric.buildActivity(NumbersMain.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        Device.idle();
        View quizPage = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // quizPage stays null if no Page3_Quiz fragment is attached, and the first button
            // lookup then throws.
            if (f instanceof Page3_Quiz) quizPage = f.getView();
        }
        for (int i = 0; i < 4; i++) {
            quizPage.findViewById(QUIZ_BUTTONS[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(QUIZZES[i].getName(), intent.getComponent().getClassName());
            Activity quiz = Robolectric.buildActivity(QUIZZES[i].asSubclass(Activity.class), intent).setup().get();
            Dialog result = playRound(quiz, 0);
            // A perfect round is five guesses for five questions.
            assertEquals("5 guesses, 100.00% correct", text(result, R.id.tvQuizResult));
            assertEquals(R.drawable.ic_quiz_result1, resultPicture(result));
            result.findViewById(R.id.btnNo).performClick();
            assertTrue(quiz.isFinishing());
        }
    }

    /** A wrong choice is hidden or disabled and counted; 500 / guesses picks the picture (≥70, 45–69, <45). */
    @Test
    public void wrongAnswersLowerTheScoreAndPickTheResultPicture() {
        // Guesses are 5 plus the wrong taps, and the score is 500 / guesses. 2 wrong gives 7
        // guesses and 71.43, which is at least 70, so picture 1. 3 wrong gives 62.50 and 6 wrong
        // gives 45.45, both picture 2. 7 wrong gives 41.67, below 45, so picture 3.
        int[] wrongs = {2, 3, 6, 7};
        String[] texts = {"7 guesses, 71.43% correct", "8 guesses, 62.50% correct",
                "11 guesses, 45.45% correct", "12 guesses, 41.67% correct"};
        int[] pictures = {R.drawable.ic_quiz_result1, R.drawable.ic_quiz_result2,
                R.drawable.ic_quiz_result2, R.drawable.ic_quiz_result3};
        for (Class<?> type : QUIZZES) {
            Activity quiz = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            for (int r = 0; r < wrongs.length; r++) {
                Dialog result = playRound(quiz, wrongs[r]);
                assertEquals(type.getSimpleName(), texts[r], text(result, R.id.tvQuizResult));
                assertEquals(type.getSimpleName(), pictures[r], resultPicture(result));
                result.findViewById(R.id.btnYes).performClick(); // play again: a new round from zero
                Device.idle();
                assertFalse(result.isShowing());
                assertEquals("", ((TextView) quiz.findViewById(R.id.answerTextView)).getText().toString());
            }
        }
    }

    /** Recreated (a rotation) before an answer, after one and at the result, a quiz keeps its question and score. */
    @Test
    public void recreatedQuizGoesOnWithItsRound() {
        for (Class<?> type : QUIZZES) {
            ActivityController<? extends Activity> quiz = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup();
            for (int q = 0; q < 5; q++) {
                // The answer is read before any recreation. At q == 1 the quiz is recreated before
                // the tap and must ask the same number.
                int answer = key(question(quiz.get()));
                if (q == 1) {
                    quiz.recreate();
                    assertEquals(type.getSimpleName(), answer, key(question(quiz.get())));
                }
                for (View choice : choices(quiz.get())) {
                    if (key(choice) == answer) choice.performClick();
                }
                // At q == 3 the recreation comes after the right tap and before the 2.1 second
                // wait, so the next question must follow from the restored state.
                if (q == 3) quiz.recreate();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            }
            Dialog result = ShadowDialog.getLatestDialog();
            assertEquals("5 guesses, 100.00% correct", text(result, R.id.tvQuizResult));
            // Recreating at the result builds a new dialog that must show the same score.
            quiz.recreate();
            assertNotSame(result, ShadowDialog.getLatestDialog());
            assertEquals("5 guesses, 100.00% correct", text(ShadowDialog.getLatestDialog(), R.id.tvQuizResult));
        }
    }

    /** Answers five questions, each after up to three wrong choices out of `wrongs`; returns the result dialog. */
    private static Dialog playRound(Activity quiz, int wrongs) {
        for (int q = 0; q < 5; q++) {
            int answer = key(question(quiz));
            View right = null;
            // The choice list is taken once per question, so hiding a wrong choice does not change
            // the loop. Wrong taps stop at the number of wrong choices a question has, and any
            // still owed carry on to the next question.
            for (View choice : choices(quiz)) {
                if (key(choice) == answer) {
                    right = choice;
                } else if (wrongs > 0) {
                    wrongs--;
                    choice.performClick();
                    assertEquals("Try again!", ((TextView) quiz.findViewById(R.id.answerTextView)).getText().toString());
                    // The tapped wrong choice must drop out of the tappable list.
                    assertFalse(choices(quiz).contains(choice)); // hidden or disabled
                }
            }
            // right stays null if no choice matches the question, and this tap then throws.
            right.performClick();
            // 2.1 seconds of main-looper time lets the next question, or the result dialog after
            // the fifth, appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        }
        return ShadowDialog.getLatestDialog();
    }

    private static View question(Activity quiz) {
        // The ids are tried in this order and the first one present is used.
        for (int id : new int[] {R.id.number_ImageView, R.id.questionNumberTextView, R.id.animal_ImageView}) {
            if (quiz.findViewById(id) != null) return quiz.findViewById(id);
        }
        throw new AssertionError("no question view");
    }

    /** The choices a child can still tap. */
    private static List<View> choices(Activity quiz) {
        List<View> list = new ArrayList<>();
        TableLayout table = quiz.findViewById(R.id.buttonTableLayout);
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View v = row.getChildAt(c);
                if (v.getVisibility() == View.VISIBLE && v.isEnabled()) list.add(v);
            }
        }
        return list;
    }

    /** The number a view shows: from its picture's name (number_03, hand_03, ic_items_03) or its text (Three). */
    private static int key(View v) {
        if (v instanceof ImageView) {
            String name = v.getResources().getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
            // The number is the part after the last underscore; for example number_03 gives "03",
            // which parses as 3.
            return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
        }
        // A text view's number is its text's position in the animalList array; text not in that
        // array gives -1.
        return Arrays.asList(v.getResources().getStringArray(R.array.animalList)).indexOf(((TextView) v).getText().toString());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int resultPicture(Dialog dialog) {
        // The result picture is the view's background, not an image source, so it is read from
        // getBackground.
        return shadowOf(dialog.findViewById(R.id.imageView_quizResult).getBackground()).getCreatedFromResId();
    }
}
