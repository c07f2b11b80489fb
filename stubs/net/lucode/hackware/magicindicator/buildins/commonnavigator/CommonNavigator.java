// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Lays the adapter's title views out in a row (adjust mode: the row fills the width and each
 * title gets a share by its weight; otherwise titles keep their own width and the row scrolls),
 * with the indicator, if any, under them. Page events are turned into onSelected/onDeselected
 * and onEnter/onLeave calls on the titles.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private boolean mAttached;

    private int mTotalCount;
    private int mCurrentIndex;
    private float mLastPositionOffsetSum;
    /** Titles already told onDeselected, so each is told once per deselection. */
    private final SparseBooleanArray mDeselectedItems = new SparseBooleanArray();

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Set before or after the navigator is attached; once attached the titles are rebuilt.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        mAdapter = adapter;
        if (mAttached) {
            init();
        }
    }

    /**
     * Runs only on attach and on setAdapter, unlike the library, which also rebuilds the titles
     * when the adapter's data set changes.
     */
    private void init() {
        removeAllViews();
        mDeselectedItems.clear();
        mTitleContainer = null;
        mIndicator = null;
        mTotalCount = mAdapter == null ? 0 : mAdapter.getCount();
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mTotalCount; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(context, i);
            if (titleView instanceof View) {
                LinearLayout.LayoutParams lp;
                if (mAdjustMode) {
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.weight = mAdapter.getTitleWeight(context, i);
                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                mTitleContainer.addView((View) titleView, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        content.addView(mTitleContainer, new LayoutParams(
                mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            HorizontalScrollView scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mCurrentIndex >= mTotalCount) {
            mCurrentIndex = 0;
        }
        // The current page's title starts selected and the others deselected.
        if (mTotalCount > 0) {
            onPageSelected(mCurrentIndex);
        }
    }

    private IPagerTitleView titleAt(int index) {
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        View child = mTitleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    /**
     * Never scrolls the HorizontalScrollView to keep the current title in view, unlike the
     * library's CommonNavigator, which by default follows the pager's scroll.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }
        float offsetSum = position + positionOffset;
        boolean leftToRight = offsetSum >= mLastPositionOffsetSum;
        mLastPositionOffsetSum = offsetSum;
        if (positionOffset > 0f) {
            IPagerTitleView current = titleAt(position);
            IPagerTitleView next = titleAt(position + 1);
            if (leftToRight) {
                if (current != null) current.onLeave(position, mTotalCount, positionOffset, true);
                if (next != null) next.onEnter(position + 1, mTotalCount, positionOffset, true);
            } else {
                if (current != null) current.onEnter(position, mTotalCount, 1f - positionOffset, false);
                if (next != null) next.onLeave(position + 1, mTotalCount, 1f - positionOffset, false);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) {
            return;
        }
        mCurrentIndex = position;
        IPagerTitleView selected = titleAt(position);
        if (selected != null) {
            selected.onSelected(position, mTotalCount);
        }
        mDeselectedItems.put(position, false);
        for (int i = 0; i < mTotalCount; i++) {
            if (i == position || mDeselectedItems.get(i)) {
                continue;
            }
            IPagerTitleView titleView = titleAt(i);
            if (titleView != null) {
                titleView.onDeselected(i, mTotalCount);
            }
            mDeselectedItems.put(i, true);
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        mAttached = true;
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        mAttached = false;
    }
}
