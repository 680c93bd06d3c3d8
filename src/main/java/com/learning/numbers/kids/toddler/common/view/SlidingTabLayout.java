package com.learning.numbers.kids.toddler.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling row of tabs, one per page of a ViewPager, titled with the adapter's
 * page titles. A tap on a tab selects its page, and the strip follows the pager through its own
 * page change listener: the selected tab is underlined in the indicator colour, and the tabs are
 * separated by dividers in the divider colour, both given by a TabColorizer.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colours of the strip for each tab position.
     */
    public interface TabColorizer {

        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private boolean mDistributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width, so evenly distributed tabs fill the row.
        setFillViewport(true);

        mTabStrip = new TabStrip(context);
        // Full height, so the indicator lies on the bottom edge.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Must be called before setViewPager, which builds the tabs.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setTabColorizer(tabColorizer);
    }

    /**
     * Builds one tab per page of the pager's adapter, so the adapter must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        mTabStrip.removeAllViews();
        mViewPager = viewPager;

        viewPager.addOnPageChangeListener(new InternalViewPagerListener());
        populateTabStrip();
        mTabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();

        final OnClickListener tabClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mTabStrip.indexOfChild(v));
            }
        };

        final float density = getResources().getDisplayMetrics().density;
        final int paddingH = (int) (16 * density);
        final int paddingV = (int) (12 * density);

        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            tabView.setGravity(Gravity.CENTER);
            tabView.setTypeface(Typeface.DEFAULT_BOLD);
            tabView.setMaxLines(1);
            tabView.setPadding(paddingH, paddingV, paddingH, paddingV);
            tabView.setOnClickListener(tabClickListener);

            LinearLayout.LayoutParams lp = mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabStrip.addView(tabView, lp);
        }
    }

    /**
     * Scrolls so that the given tab, moved on by the scroll offset, sits at the left edge, with
     * a part of the previous tab still showing.
     */
    private void scrollToTab(int tabIndex, float positionOffset) {
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild == null) return;

        int targetScrollX = selectedChild.getLeft() + (int) (positionOffset * selectedChild.getWidth());
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= (int) (24 * getResources().getDisplayMetrics().density);
        }
        scrollTo(targetScrollX, 0);
    }

    /**
     * While the user drags, the mark follows the pager's offset. A page chosen without dragging
     * (a tab tap or setCurrentItem) moves the mark at once, and the settling scroll that follows
     * is not tracked, so the mark does not wait for the pager's animation.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
        private int mPreviousScrollState = ViewPager.SCROLL_STATE_IDLE;

        private boolean isSettlingWithoutDrag() {
            return mScrollState == ViewPager.SCROLL_STATE_SETTLING
                    && mPreviousScrollState == ViewPager.SCROLL_STATE_IDLE;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (isSettlingWithoutDrag()) return;
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE || isSettlingWithoutDrag()) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0f);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mPreviousScrollState = mScrollState;
            mScrollState = state;
        }
    }

    /**
     * The row of tab views. It draws the indicator under the selected tab, moved along with the
     * pager's scroll offset, and a divider after each tab but the last.
     */
    private static class TabStrip extends LinearLayout {
        private final int mIndicatorThickness;
        private final Paint mIndicatorPaint = new Paint();
        private final Paint mDividerPaint = new Paint();

        private TabColorizer mTabColorizer;
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            final float density = getResources().getDisplayMetrics().density;
            mIndicatorThickness = (int) (3 * density);
            mDividerPaint.setStrokeWidth(Math.max(1f, density));
        }

        void setTabColorizer(TabColorizer tabColorizer) {
            mTabColorizer = tabColorizer;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int childCount = getChildCount();
            if (mTabColorizer == null || childCount == 0 || mSelectedPosition >= childCount) return;

            final int height = getHeight();

            // Indicator: between the selected tab and the next one, by the scroll offset.
            View selectedTab = getChildAt(mSelectedPosition);
            float left = selectedTab.getLeft();
            float right = selectedTab.getRight();
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                View nextTab = getChildAt(mSelectedPosition + 1);
                left = mSelectionOffset * nextTab.getLeft() + (1f - mSelectionOffset) * left;
                right = mSelectionOffset * nextTab.getRight() + (1f - mSelectionOffset) * right;
            }
            mIndicatorPaint.setColor(mTabColorizer.getIndicatorColor(mSelectedPosition));
            canvas.drawRect(left, height - mIndicatorThickness, right, height, mIndicatorPaint);

            // Dividers: over the middle half of the height.
            final int dividerTop = height / 4;
            final int dividerBottom = height - dividerTop;
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                mDividerPaint.setColor(mTabColorizer.getDividerColor(i));
                canvas.drawLine(child.getRight(), dividerTop, child.getRight(), dividerBottom,
                        mDividerPaint);
            }
        }
    }
}
