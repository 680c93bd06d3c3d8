/*
 * Tests NumbersMain's launch flow. The splash screen starts NumbersMain and finishes itself; the
 * main screen then shows four titled tabs and shows its banner only when the device is online. A
 * rate prompt appears on the fifth launch and not again after No. Back presses bring up an exit
 * dialog whose No, More Apps and Yes buttons are checked in turn. The launch helper builds the
 * activity and idles, so any dialog it starts is already showing when the latest dialog is read.
 */
package com.learning.numbers.kids.toddler.slidingtabscolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.learning.numbers.kids.toddler.Device;
import com.learning.numbers.kids.toddler.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NumbersMainTest {

    @Before
    public void setUp() {
        Device.sounds();
    }

    private static NumbersMain launch() {
        NumbersMain main = Robolectric.buildActivity(NumbersMain.class).setup().get();
        Device.idle();
        return main;
    }

    @Test
    public void splashOpensFourTabsAndBannerOnlyOnline() {
        // The offline state is set before the main screen is built, because the banner's
        // visibility is checked right after setup.
        Device.online(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NumbersMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        NumbersMain main = Robolectric.buildActivity(NumbersMain.class, next).setup().get();
        Device.idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] titles = {"Home", "Learn", "Quiz", "Games"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());

        Device.online(true);
        // The online state only takes effect on a fresh launch, so a new activity is built here.
        assertEquals(View.VISIBLE, launch().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void ratePromptAtLaunchCountAndNotAfterNo() {
        Device.online(true);
        // Launches 1 to 4 in the same test must show no dialog, and the fifth shows the prompt.
        for (int i = 1; i < 5; i++) {
            launch();
            assertNull("launch " + i, ShadowDialog.getLatestDialog());
        }
        launch();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate this app", shadowOf(rate).getTitle().toString());
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle();
        // Clearing the recorded dialogs means the check after the next launch sees only a dialog
        // that launch opens.
        ShadowDialog.reset();

        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitDialogNoStaysMoreAppsOpensStoreYesLeaves() {
        NumbersMain main = launch();

        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and leaves the activity running.
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMoreApps).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link opens a search by publisher.
        assertTrue(store.getDataString().contains("search?q=pub:"));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(main.isFinishing());
    }
}
