package com.calbevia.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one TextView per page titled from getPageTitle. A line under
 * the current tab follows the pager as it scrolls, and tapping a tab shows its page. The strip
 * takes the pager's single OnPageChangeListener slot and hands every event on to the listener set
 * through setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final PageListener mPageListener = new PageListener();
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private ViewPager mPager;

    private int mTabCount;
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private int mLastScrollX;
    private boolean mScrollPending;

    private final Paint mIndicatorPaint;
    private final Paint mDividerPaint;
    private int mTextColor = 0xFF666666;
    private int mIndicatorHeight;
    private int mDividerWidth;
    private int mDividerPadding;
    private int mTabPadding;
    // how far the current tab is kept from the left edge while scrolling
    private int mScrollOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.horizontalScrollViewStyle);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorHeight = dp(3);
        mDividerWidth = dp(1);
        mDividerPadding = dp(12);
        mTabPadding = dp(20);
        mScrollOffset = dp(52);

        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setStyle(Paint.Style.FILL);
        mIndicatorPaint.setColor(0xFF666666);

        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setStrokeWidth(mDividerWidth);
        mDividerPaint.setColor(0x1A000000);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds one tab per page of the pager's adapter and starts following the pager. The pager
     * should have its adapter already.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        if (pager != null) {
            pager.setOnPageChangeListener(mPageListener);
            mCurrentPosition = pager.getCurrentItem();
        } else {
            mCurrentPosition = 0;
        }
        mCurrentPositionOffset = 0f;
        buildTabs();
    }

    /**
     * The listener gets every page event of the pager, passed on by the strip.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setTextColor(int color) {
        mTextColor = color;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(color);
            }
        }
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    /**
     * Space in pixels kept free above and below each divider.
     */
    public void setDividerPadding(int padding) {
        mDividerPadding = padding;
        invalidate();
    }

    private void buildTabs() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager != null ? mPager.getAdapter() : null;
        mTabCount = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title != null ? title : "");
        }
        if (mCurrentPosition >= mTabCount) {
            mCurrentPosition = Math.max(0, mTabCount - 1);
        }
        updateSelectedTab(mCurrentPosition);
        mScrollPending = true;
        requestLayout();
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextColor(mTextColor);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager != null) {
                    mPager.setCurrentItem(position);
                }
            }
        });
        // With the weight, tabs that fit share out the spare width; tabs that do not fit keep
        // their own width and the strip scrolls.
        mTabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateSelectedTab(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            mTabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Scrolls the strip so the tab at position, moved on by offset pixels, sits near the left.
     */
    private void scrollToChild(int position, int offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        int newScrollX = tab.getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mScrollPending && mTabCount > 0) {
            mScrollPending = false;
            mLastScrollX = -1;
            scrollToChild(mCurrentPosition, 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        // The tabs container sits at 0,0 of the scrolled content, so tab edges can be used as
        // they are.
        int height = getHeight();
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current != null) {
            float left = current.getLeft();
            float right = current.getRight();
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            if (mCurrentPositionOffset > 0f && next != null) {
                // slide and stretch toward the next tab as the pager scrolls
                left += mCurrentPositionOffset * (next.getLeft() - left);
                right += mCurrentPositionOffset * (next.getRight() - right);
            }
            canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
        }

        if (Color.alpha(mDividerPaint.getColor()) != 0) {
            for (int i = 0; i < mTabsContainer.getChildCount() - 1; i++) {
                float x = mTabsContainer.getChildAt(i).getRight();
                canvas.drawLine(x, mDividerPadding, x, height - mDividerPadding, mDividerPaint);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateSelectedTab(position);
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                // no scroll events will follow (for example before the pager's first layout)
                mCurrentPosition = position;
                mCurrentPositionOffset = 0f;
                scrollToChild(position, 0);
                invalidate();
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
