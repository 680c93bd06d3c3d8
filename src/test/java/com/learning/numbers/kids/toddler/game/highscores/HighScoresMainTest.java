/*
 * Tests the high-score screen. It stores one score for each of three levels, opens the screen
 * through the games tab's scoreboard button and checks that the tab strip has three titles. It
 * then switches to the middle page, deletes the medium level through the popup menu and checks
 * that only that page empties. The scores helper reads one page's list through the tab fragment's
 * child fragment manager and joins the score text of every row, header included.
 */
package com.learning.numbers.kids.toddler.game.highscores;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.learning.numbers.kids.toddler.Device;
import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.common.DatabaseOpenHelper;
import com.learning.numbers.kids.toddler.game.MemoryGameTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class HighScoresMainTest {

    /** The score column of a level's list as shown, header first. */
    private static String scores(SlidingTabsColorsFragmentHighScores tabs, int page) {
        // Finds the page by the tag form android:switcher:<pager id>:<position>; a page that has
        // not been created yet gives null here, and getListView then throws.
        ListView list = ((ListFragment) tabs.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page)).getListView();
        ListAdapter adapter = list.getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the convert view makes the adapter build a fresh row for each
            // position; row 0 is the header, whose score text reads "Score".
            TextView score = adapter.getView(i, null, list).findViewById(R.id.txtScore);
            // Commas go only between entries: a header and one row give "Score,1500", and a header
            // alone gives "Score".
            shown.append(score.getText()).append(i + 1 < adapter.getCount() ? "," : "");
        }
        return shown.toString();
    }

    @Test
    public void levelPagesShowTheirRowsAndDeleteClearsOneLevel() {
        Device.sounds();
        DatabaseOpenHelper db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication());
        // There is one row per level, so each page checked below shows exactly one score under its
        // header: 490 on page 0, 1500 on page 1 and 3000 on page 2.
        db.insertScore(490, "00:10", 1, 4);
        db.insertScore(1500, "00:30", 2, 8);
        db.insertScore(3000, "01:00", 3, 12);

        Intent intent = MemoryGameTest.fromGamesTab(R.id.imagebutton_scoreboard);
        assertEquals(HighScores_Main.class.getName(), intent.getComponent().getClassName());
        HighScores_Main screen = Robolectric.buildActivity(HighScores_Main.class, intent).setup().get();
        SlidingTabsColorsFragmentHighScores tabs = (SlidingTabsColorsFragmentHighScores)
                screen.getSupportFragmentManager().findFragmentById(R.id.sample_content_fragment);

        // The sliding_tabs view wraps its tab titles in its first child, one TextView per page.
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("Easy", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Hard", ((TextView) strip.getChildAt(2)).getText().toString());
        // Tapping the second title must move the pager to item 1 before that page's rows are read.
        strip.getChildAt(1).performClick();
        Device.idle();
        assertEquals(1, tabs.mViewPager.getCurrentItem());
        assertEquals("Score,1500", scores(tabs, 1));

        // The delete item opens a popup; the test calls the popup's click listener directly with
        // the delete_medium item instead of tapping it.
        shadowOf(screen).clickMenuItem(R.id.highscore_delete);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete_medium));
        Device.idle();
        // Page 1 keeps only its header, while pages 0 and 2 still hold their rows, so the delete
        // touched a single level.
        assertEquals("Score", scores(tabs, 1));
        assertEquals("Score,490", scores(tabs, 0));
        assertEquals("Score,3000", scores(tabs, 2));
    }
}
