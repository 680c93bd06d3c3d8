/*
 * Builds the three-tab high-score pager. onCreate makes one SamplePagerItem per level with a
 * localized title and white indicator and divider colours. onViewCreated attaches a
 * SampleFragmentPagerAdapter on the child fragment manager and binds SlidingTabLayout to the
 * pager. The tab layout reads both the colours and the titles from mTabs by position. mTabs is
 * filled in onCreate, before the view exists, and its three entries line up with pager positions 0
 * to 2 and the Easy, Medium and Hard pages.
 */
package com.learning.numbers.kids.toddler.game.highscores;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.common.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment gives you an interface to show high scores by their level
 * through a viewpager.  It assigns default colours to the sliding tab view.
 */
public class SlidingTabsColorsFragmentHighScores extends Fragment {

  /**
   * Public so the hosting activity can read the current item and build page tags.
   */
  public ViewPager mViewPager;
  /**
   * One entry per pager position, which is the index used by the colorizer and getPageTitle.
   */
  private final List<SamplePagerItem> mTabs = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The order Easy, Medium, Hard must match the branches in getItem.
    mTabs.add(new SamplePagerItem(
        getResources().getString(R.string.Easy),
        Color.WHITE,
        Color.WHITE
    ));
    mTabs.add(new SamplePagerItem(
        getResources().getString(R.string.Medium),
        Color.WHITE,
        Color.WHITE
    ));
    mTabs.add(new SamplePagerItem(
        getResources().getString(R.string.Hard),
        Color.WHITE,
        Color.WHITE
    ));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.slidingtab_fragment_pager, container, false);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
    // The child fragment manager holds the pages, and HighScores_Main looks them up there by tag.
    mViewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));
    SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
    // Tabs get equal widths across the strip.
    mSlidingTabLayout.setDistributeEvenly(true);
    mSlidingTabLayout.setViewPager(mViewPager);
    mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
      @Override
      public int getIndicatorColor(int position) {
        // position comes from the tab layout and indexes the three-entry mTabs.
        return mTabs.get(position).getIndicatorColor();
      }

      @Override
      public int getDividerColor(int position) {
        return mTabs.get(position).getDividerColor();
      }
    });
  }

  class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

    SampleFragmentPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int i) {

      // Positions outside 0 to 2 return null; getCount keeps requests within that range.
      ListFragment fragment = null;

      if (i == 0) {
        fragment = new Page1_HighScores_Easy();
      }
      if (i == 1) {
        fragment = new Page2_HighScores_Medium();
      }
      if (i == 2) {
        fragment = new Page3_HighScores_Hard();
      }

      return fragment;
    }

    @Override
    public int getCount() {
      // Must equal the size of mTabs and the number of getItem branches.
      return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return mTabs.get(position).getTitle();
    }

  }

  /**
   * Immutable title and colour pair for one tab.
   */
  static class SamplePagerItem {
    private final CharSequence mTitle;
    private final int mIndicatorColor;
    private final int mDividerColor;

    SamplePagerItem(CharSequence title, int indicatorColor, int dividerColor) {
      mTitle = title;
      mIndicatorColor = indicatorColor;
      mDividerColor = dividerColor;
    }

    CharSequence getTitle() {
      return mTitle;
    }

    int getIndicatorColor() {
      return mIndicatorColor;
    }

    int getDividerColor() {
      return mDividerColor;
    }
  }
}
