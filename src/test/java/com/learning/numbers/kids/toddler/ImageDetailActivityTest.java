/*
 * Drives the flash-card screen along the real app path: fromHome builds the main activity, taps a
 * Home-tab button and returns the intent that tap fires, and the test then starts
 * ImageDetailActivity with that intent. The picture helper waits until a pager page's image has
 * loaded and reports which drawable it was made from. With it the test checks that page 0 and page
 * 1 show the first two number pictures, and that tapping a picture makes the activity's player
 * play the matching sound. fromHome is public and static because other test classes reuse it to
 * reach their screens.
 */
package com.learning.numbers.kids.toddler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.learning.numbers.kids.toddler.slidingtabscolors.NumbersMain;
import com.learning.numbers.kids.toddler.slidingtabscolors.Page1_Home;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    @Before
    public void setUp() {
        Device.sounds();
    }

    /** Taps button {@code id} of the Home tab and returns the intent it starts. */
    public static Intent fromHome(int id) {
        NumbersMain main = Robolectric.buildActivity(NumbersMain.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The button is clicked in every Page1_Home fragment the manager holds, and if none is
            // attached nothing is clicked.
            if (f instanceof Page1_Home) f.getView().findViewById(id).performClick();
        }
        // getNextStartedActivity returns null when the click started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The picture the page at {@code position} shows, once its background load is done. */
    private static int picture(ViewPager pager, int position) throws InterruptedException {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        ImageView image = page.getView().findViewById(R.id.imageView);
        // Polls up to 200 times, 10 ms apart, for about 2 s in all, while the drawable still has
        // no resource id, idling between sleeps so queued work can run. If the image never loads,
        // the last id is returned anyway and the caller's assertion fails.
        for (int i = 0; i < 200 && shadowOf(image.getDrawable()).getCreatedFromResId() <= 0; i++) {
            Thread.sleep(10);
            Device.idle();
        }
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void flashCardsPageAndSpeak() throws Exception {
        Intent intent = fromHome(R.id.imageButton1);
        assertEquals(ImageDetailActivity.class.getName(), intent.getComponent().getClassName());
        ImageDetailActivity cards = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        Device.idle();
        ViewPager pager = cards.findViewById(R.id.pager);
        // The pager holds 82 pages and opens on the first one.
        assertEquals(82, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.number_a00, picture(pager, 0));

        pager.setCurrentItem(1);
        Device.idle();
        assertEquals(R.drawable.number_a01, picture(pager, 1));

        // instantiateItem gives the page fragment at position 1, so its image can be clicked
        // directly.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        page.getView().findViewById(R.id.imageView).performClick();
        // mp is a private field of the activity, read by reflection. The click must leave it
        // playing the sound that matches the picture on page 1.
        MediaPlayer mp = ReflectionHelpers.getField(cards, "mp");
        assertTrue(mp.isPlaying());
        assertEquals(R.raw.number_01, shadowOf(mp).getSourceResId());
    }
}
