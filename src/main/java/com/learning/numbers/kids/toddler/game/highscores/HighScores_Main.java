/*
 * Hosts the high-score screen. It applies the saved locale, sets up the action bar, places a
 * SlidingTabsColorsFragmentHighScores in the content container, and shows a banner ad when a
 * connection is detected. The delete action opens a popup that removes one level's scores (1, 2 or
 * 3) through DatabaseOpenHelper. It then calls onResume on the page being shown so that page
 * reloads its list. The popup handler reaches into the fragment's public mViewPager and its child
 * fragment manager, so it relies on the fragment field that onCreate sets in both branches.
 */
package com.learning.numbers.kids.toddler.game.highscores;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.common.DatabaseOpenHelper;
import com.learning.numbers.kids.toddler.common.InternetConnectionDetector;
import com.learning.numbers.kids.toddler.common.LocaleHelper;

/**
 * Activity to display high scores in a ViewPager
 */
public class HighScores_Main extends AppCompatActivity {

  /**
   * Created only when the delete item is chosen, then used by the popup listener to open, delete
   * and close.
   */
  private DatabaseOpenHelper dbConnector;
  /**
   * Assigned for both a fresh start and a restore, so the popup always has the pager to inspect.
   */
  private SlidingTabsColorsFragmentHighScores fragment;


  // Wraps the base context through LocaleHelper so the app's chosen language is applied
  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LocaleHelper.onAttach(newBase));
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getSupportActionBar() can return null depending on the theme, hence the check. Elevation 0
    // removes the bar's shadow above the tabs.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setElevation(0);
    }

    // Inflate the layout for this activity
    setContentView(R.layout.slidingtab_fragment);

    //Initialize mobile advertising SDK
    MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

    // When this activity is created, we fill it with our
    // highscore fragment.
    if (savedInstanceState == null) {
      // Create a new fragment and add it, not added to the back stack.
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      fragment = new SlidingTabsColorsFragmentHighScores();
      ft.replace(R.id.sample_content_fragment, fragment);
      ft.commit();
    } else {
      // Restored by the fragment manager, pick up the existing instance
      fragment = (SlidingTabsColorsFragmentHighScores) getSupportFragmentManager()
          .findFragmentById(R.id.sample_content_fragment);
    }

    // If internet connection is available show ad
    InternetConnectionDetector connectionDetector = new InternetConnectionDetector(getApplicationContext());
    // The ad view stays hidden unless the detector reports a connection. The findViewById result
    // is used directly, so the layout must contain adView.
    if (connectionDetector.isConnectingToInternet()) {
      AdView adView = (AdView) this.findViewById(R.id.adView);
      adView.setVisibility(View.VISIBLE);
      AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);
    }
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.highscores_main, menu);
    // Returning true makes the inflated menu visible.
    return true;
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow behaves the same as the back button.
      case android.R.id.home:
        onBackPressed();
        return true;
      case R.id.highscore_delete:
        // A fresh helper is made on each delete request and replaces any earlier one.
        dbConnector = new DatabaseOpenHelper(this);
        showDeletePopup();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }


  /**
   * The popup is anchored to the delete item's view in the action bar and lists the three levels
   * from highscores_sub.
   */
  private void showDeletePopup() {
    View menuItemView = findViewById(R.id.highscore_delete);
    PopupMenu popup = new PopupMenu(this, menuItemView);
    MenuInflater inflater = popup.getMenuInflater();
    inflater.inflate(R.menu.highscores_sub, popup.getMenu());
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        Fragment fraggy;
        switch (item.getItemId()) {
          case R.id.delete_easy:
            dbConnector.open();
            dbConnector.deleteScores(1);
            dbConnector.close();
            // FragmentPagerAdapter tags its pages "android:switcher:<pagerId>:<position>", so this
            // finds the page currently shown. For example, on the Medium tab the tag ends in ":1".
            fraggy = fragment.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":"
                    + fragment.mViewPager.getCurrentItem());
            // The page is refreshed only when the visible tab is Easy (position 0). Deleting easy
            // scores while another tab is shown does not refresh any page here.
            if ((fraggy != null) && (fragment.mViewPager.getCurrentItem() == 0)) {
              // Calling onResume directly re-runs the page's clear-and-reload.
              fraggy.onResume();
            }
            return true;
          case R.id.delete_medium:
            dbConnector.open();
            dbConnector.deleteScores(2);
            dbConnector.close();
            fraggy = fragment.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":"
                    + fragment.mViewPager.getCurrentItem());
            // The visible page is refreshed only if it is Medium (position 1).
            if ((fraggy != null) && (fragment.mViewPager.getCurrentItem() == 1)) {
              fraggy.onResume();
            }
            return true;
          case R.id.delete_hard:
            dbConnector.open();
            dbConnector.deleteScores(3);
            dbConnector.close();
            fraggy = fragment.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":"
                    + fragment.mViewPager.getCurrentItem());
            // The visible page is refreshed only if it is Hard (position 2).
            if ((fraggy != null) && (fragment.mViewPager.getCurrentItem() == 2)) {
              fraggy.onResume();
            }
            return true;
          default:
            // Unknown items are not consumed.
            return false;
        }
      }
    });
    popup.show();
  }

}
