/*
 * ViewPager that loops over a page list whose first and last entries lie outside the real range of
 * 1 to size minus 2, and marks the current page in a row of dot views. A selection outside that
 * range is mapped to the real page at the other end, and once scrolling settles the pager jumps
 * there without animation. setmViewList and setmPointViewGroup must be called before paging, since
 * the bounds and the dots come from them.
 */
package com.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CycleViewPager extends ViewPager {

    private final String TAG = CycleViewPager.class.getSimpleName();

    private List<View> mViewList;

    /**
     * Set by onPageSelected and cleared on idle, so the jump without animation waits until the
     * swipe has settled.
     */
    private boolean mIsChanged = false;

    /**
     * Index of the dot shown as current (disabled); it starts at 0, so the first dot is taken as
     * current.
     */
    private int mCurrentIndex;

    private static int FIRST_ITEM_INDEX = 1; // 第一个item位置

    private int mCurrentPagePosition = FIRST_ITEM_INDEX; // 当前pager位置

    private int POINT_LENGTH = 0; // 点个数

    private ViewGroup mPointViewGroup;

    public CycleViewPager(Context context) {
        super(context);
        addOnPageChangeListener(null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(null);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Every listener passed in is wrapped in an InnerOnPageChangeListener, which holds the
        // looping logic; the constructors register one with null.
        super.addOnPageChangeListener(new InnerOnPageChangeListener(listener));
    }

    private class InnerOnPageChangeListener implements OnPageChangeListener {

        public InnerOnPageChangeListener(OnPageChangeListener listener) {

        }

        @Override
        public void onPageScrollStateChanged(int pArg0) {
            if (pArg0 == ViewPager.SCROLL_STATE_IDLE && mIsChanged) {
                mIsChanged = false;
                setCurrentItem(mCurrentPagePosition, false);
            }
        }

        @Override
        public void onPageScrolled(int pArg0, float pArg1, int pArg2) {

        }

        @Override
        public void onPageSelected(int pPosition) {
            mIsChanged = true;
            // With 5 pages the real positions are 1 to 3: selecting 4 maps to 1 and selecting 0
            // maps to 3.
            if (pPosition > POINT_LENGTH - 2) {
                mCurrentPagePosition = FIRST_ITEM_INDEX;
            } else if (pPosition < FIRST_ITEM_INDEX) {
                mCurrentPagePosition = POINT_LENGTH - 2;
            } else {
                mCurrentPagePosition = pPosition;
            }
            setCurrentDot(mCurrentPagePosition);
        }
    }

    private void setCurrentDot(int positon) {
        // The dot index is the page position minus one, e.g. position 3 selects dot 2; the chosen
        // dot is disabled and the old one is re-enabled.
        int i = positon - 1;
        if (i < 0 || i > mViewList.size() - 2 || mCurrentIndex == i) {
            return;
        }
        mPointViewGroup.getChildAt(i).setEnabled(false);
        mPointViewGroup.getChildAt(mCurrentIndex).setEnabled(true);
        mCurrentIndex = i;
    }

    public ViewGroup getmPointViewGroup() {
        return mPointViewGroup;
    }

    public void setmPointViewGroup(ViewGroup mPointViewGroup) {
        this.mPointViewGroup = mPointViewGroup;
    }

    public List<View> getmViewList() {
        return mViewList;
    }

    public void setmViewList(List<View> mViewList) {
        this.mViewList = mViewList;
        POINT_LENGTH = mViewList.size();
    }

}
