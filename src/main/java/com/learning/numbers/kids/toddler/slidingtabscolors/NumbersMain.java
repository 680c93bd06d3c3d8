/*
 * Hosts the main screen: a ViewPager of four fragments under a TabLayout strip, with a banner ad
 * and a rating prompt set up only when a network connection is detected. Tab titles go into mTabs
 * during onCreate, and the inner adapter reads that list for its page count and titles while
 * mapping each position to a fragment. The back key opens a custom quit dialog whose buttons exit,
 * open a store search or close it. A timer closes the dialog by itself after seven seconds, and
 * onPause dismisses the last dialog opened.
 */
package com.learning.numbers.kids.toddler.slidingtabscolors;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.kobakei.ratethisapp.RateThisApp;
import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.common.InternetConnectionDetector;
import com.learning.numbers.kids.toddler.common.LocaleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NumbersMain extends AppCompatActivity {
    /**
     * Public so the home fragment can switch tabs through it; it is assigned in onCreate and is
     * null before then.
     */
    public ViewPager viewPager;

    /**
     * Pixel width of the default display, rewritten statically on every onCreate.
     */
    public static int screen_width;
    /**
     * Holds only the most recent quit dialog, so onPause can dismiss it; each back press replaces
     * it.
     */
    private Dialog dialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is swapped for whatever LocaleHelper returns before the activity uses
        // it, so resources resolve against that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        // getMetrics fills the passed object in place, and widthPixels is copied out afterwards.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screen_width = displaymetrics.widthPixels;

        setContentView(R.layout.slidingtab_fragment_son);

        // Add Tab Data
        mTabs.add(new SamplePagerItem(
                getResources().getString(R.string.home)
        ));
        // The order of these adds fixes each title's position and must match the switch in
        // getItem: 0 home, 1 learn, 2 quiz, 3 games.
        mTabs.add(new SamplePagerItem(
                getResources().getString(R.string.learn)
        ));
        mTabs.add(new SamplePagerItem(
                getResources().getString(R.string.quiz)
        ));
        mTabs.add(new SamplePagerItem(
                getResources().getString(R.string.games)
        ));

        // Get ViewPager and setup it's pagerAdapter
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is attached only if the layout has the pager, and its page count comes from
        // mTabs, which must already be filled at this point.
        if (viewPager != null) {
            SampleFragmentPagerAdapter pagerAdapter = new SampleFragmentPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }

        // Get TabLayout and setup with ViewPager
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per adapter page and labels each one from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        //AdMob
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        // Check for Network Availability
        InternetConnectionDetector cd = new InternetConnectionDetector(getApplicationContext());
        // Check for internet connection
        if (cd.isConnectingToInternet()) {

            // Baner Reklam
            AdView mAdView = (AdView) findViewById(R.id.adView);
            // The banner is made visible only on this connected branch, so an offline launch shows
            // no ad.
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            //RateThisApp
            // Set your conditions
            RateThisApp.Config config = new RateThisApp.Config();
            // The config is filled first and passed to init before the launch is recorded and the
            // dialog checked, so the dialog uses these string resources.
            config.setTitle(R.string.rate_dialog_title);
            config.setMessage(R.string.rate_dialog_message);
            config.setYesButtonText(R.string.rate_dialog_ok);
            config.setNoButtonText(R.string.rate_dialog_no);
            config.setCancelButtonText(R.string.rate_dialog_cancel);
            // Set custom config to RateThisApp
            RateThisApp.init(config);
            // Monitor launch times and interval from installation
            RateThisApp.onCreate(this);
            // Show a dialog if meets conditions
            RateThisApp.showRateDialogIfNeeded(this);

        }

    }

    /*
     * The {@link android.support.v4.view.PagerAdapter} which provides the sample fragments for each
     * tab.
     */
    class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to the four pages, and any other position falls back to the
            // home page.
            switch (position) {
                case 0:
                    return new Page1_Home();

                case 1:
                    return new Page2_Learn();

                case 2:
                    return new Page3_Quiz();

                case 3:
                    return new Page4_Game();

                default:
                    return new Page1_Home();

            }
        }

        @Override
        public int getCount() {
            // This is four after onCreate, matching the four cases in getItem.
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // This indexes mTabs directly, so position must be below its size.
            return mTabs.get(position).getTitle();
        }
    }

    /**
     * The list is initialized when the activity object is constructed, before onCreate runs, even
     * though it is declared after that method.
     */
    private final List<SamplePagerItem> mTabs = new ArrayList<>();

    /**
     * Class to represent tab data
     */
    static class SamplePagerItem {
        private final CharSequence mTitle;

        SamplePagerItem(CharSequence title) {
            mTitle = title;
        }

        CharSequence getTitle() {
            return mTitle;
        }

    }

    // AlertDialog
    @Override
    public void onPause() {
        super.onPause();

        // The dialog is null until the first back press.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Returns false instead of throwing when no installed app handles the intent, which lets
     * callers try a fallback.
     */
    private boolean StartMyActivity(Intent intent) {

        try {
            startActivity(intent);
            return true;

        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void moreApps() {

        // The store app's URI scheme is tried first, then the same intent is reused with a web
        // address, and a toast appears only if both fail.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:Example+Developer"));
        if (!StartMyActivity(intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/search?q=pub:Example+Developer"));
            if (!StartMyActivity(intent)) {
                Toast.makeText(getApplicationContext(), "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behavior runs only from the dialog's Yes button.
        openQuitDialog();

    }

    private void openQuitDialog() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //To hide title

dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancelable off, back presses and outside touches do not close the dialog; only a
        // button or the timer does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.adialog_exit);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // There is one timer per dialog, and each button cancels it so the delayed dismissal
        // cannot fire after a choice is made.
        final Timer t = new Timer();

        Button btnNo = dialog.getWindow().findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
                t.cancel();
            }
        });

        Button btnMoreApps = dialog.getWindow().findViewById(R.id.btnMoreApps);
        btnMoreApps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                moreApps();
                dialog.dismiss();
                t.cancel();
            }
        });

        Button btnYes = dialog.getWindow().findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This calls the superclass back handling directly, bypassing this class's
                // override, which would reopen the dialog; onPause then dismisses the dialog as
                // the activity leaves.
                NumbersMain.super.onBackPressed();
                t.cancel();
            }
        });

        dialog.show();

        // The task fires once after 7000 ms, so an unanswered dialog closes on its own, and it
        // then cancels the timer to end the timer thread.
        t.schedule(new TimerTask() {
            public void run() {

                    dialog.dismiss();
                    t.cancel();
            }
        }, 7000);
    }

}
