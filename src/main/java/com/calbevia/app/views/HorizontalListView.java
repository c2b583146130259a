/*
 * Lays adapter items out as one sideways-scrolling row whose position is a single content offset,
 * mScrollX. Setting the adapter, a data change or selecting an off-screen item marks the row for
 * refill. onMeasure may measure items ahead of layout and park them as scrap, then onLayout calls
 * layoutItems. layoutItems attaches and recycles items around mScrollX and clamps it once an end
 * of the content is attached. Drags from the gesture detector and fling steps from the Scroller
 * both move mScrollX through scrollToPosition, and recycled views are kept per adapter view type
 * and handed back to getView as convertView.
 */
package com.calbevia.app.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Shows the adapter's item views left to right in one row, scrolled sideways by dragging and
 * flinging. Only the items on screen are attached; the others go back to the adapter as
 * convertView. With a wrap_content height the view is as tall as its tallest item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * The adapter that mDataObserver is registered with; setAdapter unregisters from the old one
     * before replacing it.
     */
    private ListAdapter mAdapter;
    /**
     * Both data events take the same path: mark the row for refill and request a layout.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    /**
     * Its x value is a content offset in the same coordinates as mScrollX, so each fling step can
     * be passed straight to scrollToPosition.
     */
    private final Scroller mScroller;
    /**
     * Fed every touch event from dispatchTouchEvent; with long press off, a finger that rests
     * before moving still produces onScroll.
     */
    private final GestureDetector mGestureDetector;
    // true once a drag has turned out to be horizontal, until the finger lifts
    private boolean mDragging;
    /**
     * Keeps the fractional drag distance between onScroll calls, so slow drags add up instead of
     * being truncated; 0.6 then 0.6 gives dx 0 then 1, leaving about 0.2.
     */
    private float mPendingScroll;

    // Content coordinates: mScrollX is the content offset shown at the left padding edge, and
    // mLeftEdge the content offset of the left edge of item mLeftPosition, which is getChildAt(0)
    // when there are children. The attached items follow each other without gaps.
    private int mScrollX;
    /**
     * Adapter position of the first attached child; child i shows position mLeftPosition + i.
     */
    private int mLeftPosition;
    private int mLeftEdge;
    // Scroll limits, known once the first or last item has been laid out.
    private int mMinScrollX = Integer.MIN_VALUE;
    /**
     * MIN_VALUE and MAX_VALUE mean that end is not known yet; setAdapter and refill put both back.
     */
    private int mMaxScrollX = Integer.MAX_VALUE;

    /**
     * Set when the attached items may no longer match the adapter; the next onLayout then recycles
     * all of them through refill before laying out.
     */
    private boolean mNeedsRefill;
    private int mSelectedPosition = INVALID_POSITION;
    /**
     * Position the next refill puts at the left edge; cleared by refill whether or not it was
     * used.
     */
    private int mPendingSelection = INVALID_POSITION;
    /**
     * True unless the height spec is EXACTLY; written in onMeasure, read by measureItem and
     * layoutItems.
     */
    private boolean mWrapHeight;

    // recycled item views, by adapter view type
    private ArrayList<ArrayList<View>> mScrap = new ArrayList<ArrayList<View>>();

    /**
     * Moves one animation frame at a time to the Scroller's current x and reposts itself until the
     * Scroller finishes; stopFling ends it early.
     */
    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollToPosition(mScroller.getCurrX());
                if (!mScroller.isFinished()) {
                    ViewCompat.postOnAnimation(HorizontalListView.this, this);
                }
            }
        }
    };

    /**
     * Posted from layoutItems, so the new measure happens after the current layout pass rather
     * than inside it.
     */
    private final Runnable mRequestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mGestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregister first so the old adapter no longer triggers refills of this row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;

        // Old items and scrap belong to the old adapter's view types, so both are dropped instead
        // of being recycled.
        removeAllViewsInLayout();
        mScrap = new ArrayList<ArrayList<View>>();
        // At least one scrap list when an adapter is set; none for null, so obtainView and
        // addScrap find no list to use.
        int typeCount = adapter != null ? Math.max(1, adapter.getViewTypeCount()) : 0;
        for (int i = 0; i < typeCount; i++) {
            mScrap.add(new ArrayList<View>());
        }
        // The row restarts at position 0, offset 0, with both ends unknown and no selection.
        stopFling();
        mScrollX = 0;
        mLeftPosition = 0;
        mLeftEdge = 0;
        mMinScrollX = Integer.MIN_VALUE;
        mMaxScrollX = Integer.MAX_VALUE;
        mNeedsRefill = false;
        mSelectedPosition = INVALID_POSITION;
        mPendingSelection = INVALID_POSITION;

        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // Selected 7 with mLeftPosition 5 is child 2, returned only if at least three children are
        // attached.
        int index = mSelectedPosition - mLeftPosition;
        return mSelectedPosition != INVALID_POSITION && index >= 0 && index < getChildCount()
                ? getChildAt(index) : null;
    }

    /**
     * Selects the item and scrolls it to the left edge if it is not fully on screen.
     */
    @Override
    public void setSelection(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            mSelectedPosition = INVALID_POSITION;
        } else {
            mSelectedPosition = position;
            View child = getSelectedView();
            // An item not attached, or only partly inside the padded area, is brought to the left
            // edge by a refill; a fully visible one only changes its selected state at the next
            // layout.
            if (child == null || child.getLeft() < getPaddingLeft()
                    || child.getRight() > getWidth() - getPaddingRight()) {
                mPendingSelection = position;
                mNeedsRefill = true;
                // A running fling would otherwise carry the row away from the newly selected item.
                stopFling();
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    @Override
    public long getSelectedItemId() {
        return mAdapter != null && mSelectedPosition != INVALID_POSITION
                ? mAdapter.getItemId(mSelectedPosition) : INVALID_ROW_ID;
    }

    @Override
    public int getFirstVisiblePosition() {
        return mLeftPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        return mLeftPosition + getChildCount() - 1;
    }

    @Override
    public int getPositionForView(View view) {
        // Walks up from the view to the ancestor that is a direct child of this row; that child's
        // index gives the position, and leaving the tree or meeting a non-View parent gives
        // INVALID_POSITION.
        View child = view;
        ViewParent parent = child.getParent();
        while (parent != null && parent != this) {
            if (!(parent instanceof View)) {
                return INVALID_POSITION;
            }
            child = (View) parent;
            parent = child.getParent();
        }
        if (parent == null) {
            return INVALID_POSITION;
        }
        int index = indexOfChild(child);
        return index >= 0 ? mLeftPosition + index : INVALID_POSITION;
    }

    private void onDataChanged() {
        mNeedsRefill = true;
        // A selection beyond the new count is dropped; one within the count is kept even though
        // its item may have changed.
        if (mAdapter == null || mSelectedPosition >= mAdapter.getCount()) {
            mSelectedPosition = INVALID_POSITION;
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        mWrapHeight = heightMode != MeasureSpec.EXACTLY;

        int contentWidth = 0;
        int tallest = 0;
        // Items are measured only when the size depends on them: width not exact, or height
        // wrapping.
        if (mAdapter != null && (widthMode != MeasureSpec.EXACTLY || mWrapHeight)) {
            int availableWidth = widthSize - horizontalPadding;
            if (getChildCount() > 0 && !mNeedsRefill) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Height -1 makes measureItem leave non-fixed heights unbounded, so tallest is
                    // each item's natural height.
                    measureItem(child, availableWidth, -1);
                    contentWidth += child.getMeasuredWidth();
                    tallest = Math.max(tallest, child.getMeasuredHeight());
                }
            } else {
                // Nothing laid out yet: measure the items that would fill the width and keep
                // them for the layout as convertViews.
                int count = mAdapter.getCount();
                // Starts from the current first item, or from 0 if that position no longer exists.
                int start = mLeftPosition < count ? mLeftPosition : 0;
                for (int position = start; position < count; position++) {
                    // With width 300 and items 120 wide, items are measured at widths 0, 120 and
                    // 240, then 360 stops the loop: three items; with UNSPECIFIED width every item
                    // is measured.
                    if (widthMode != MeasureSpec.UNSPECIFIED && contentWidth >= availableWidth) {
                        break;
                    }
                    View child = obtainView(position);
                    measureItem(child, availableWidth, -1);
                    contentWidth += child.getMeasuredWidth();
                    tallest = Math.max(tallest, child.getMeasuredHeight());
                    // Parked as scrap so layoutItems' obtainView can pass them back as convertView
                    // instead of inflating again.
                    addScrap(child);
                }
            }
        }

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Content width plus padding, capped by the parent's limit only for AT_MOST.
            width = Math.max(contentWidth + horizontalPadding, getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Tallest item plus padding, capped by the parent's limit only for AT_MOST.
            height = Math.max(tallest + verticalPadding, getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            removeAllViewsInLayout();
            return;
        }
        // A refill measures items freshly as they are obtained; otherwise the kept items are
        // measured again against the new size.
        if (mNeedsRefill) {
            refill();
        } else {
            // the size may have changed, so the attached items are measured again
            int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            for (int i = 0; i < getChildCount(); i++) {
                measureItem(getChildAt(i), availableWidth, availableHeight);
            }
        }
        layoutItems();
    }

    /**
     * Sends every item back to the scrap views, so the next layout binds them afresh, starting
     * from the pending selection or from the same first item as before.
     */
    private void refill() {
        mNeedsRefill = false;
        while (getChildCount() > 0) {
            // Removing from the end keeps the remaining indices valid.
            recycleChild(getChildCount() - 1);
        }
        int count = mAdapter.getCount();
        // The pending item's left edge is set to the current offset, so it lands at the left
        // padding edge.
        if (mPendingSelection != INVALID_POSITION && mPendingSelection < count) {
            mLeftPosition = mPendingSelection;
            mLeftEdge = mScrollX;
        } else if (mLeftPosition >= count) {
            mLeftPosition = Math.max(0, count - 1);
            mLeftEdge = mScrollX;
        }
        mPendingSelection = INVALID_POSITION;
        // Item widths may change, so both ends must be found again.
        mMinScrollX = Integer.MIN_VALUE;
        mMaxScrollX = Integer.MAX_VALUE;
    }

    /**
     * Attaches the items that come into view, detaches those that leave it, keeps the scroll
     * offset inside the content and positions the items.
     */
    private void layoutItems() {
        // Width is 0 before the first layout, leaving no area to fill.
        if (mAdapter == null || getWidth() == 0) {
            return;
        }
        int count = mAdapter.getCount();
        if (count == 0) {
            while (getChildCount() > 0) {
                recycleChild(getChildCount() - 1);
            }
            mScrollX = 0;
            mLeftPosition = 0;
            mLeftEdge = 0;
            return;
        }
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        boolean tooTall = false;

        // A few passes at most: after the offset is clamped the items are filled in again.
        for (int pass = 0; pass < 4; pass++) {
            // items gone off the left
            while (getChildCount() > 0
                    && mLeftEdge + getChildAt(0).getMeasuredWidth() <= mScrollX) {
                // mLeftEdge 0, first item 100 wide, mScrollX 150: 0 + 100 <= 150, so it is
                // recycled, mLeftEdge becomes 100 and the position moves on by one.
                mLeftEdge += getChildAt(0).getMeasuredWidth();
                recycleChild(0);
                mLeftPosition++;
            }
            // Content offset just past the last attached child.
            int rightEdge = mLeftEdge;
            for (int i = 0; i < getChildCount(); i++) {
                rightEdge += getChildAt(i).getMeasuredWidth();
            }
            // items gone off the right
            while (getChildCount() > 0 && rightEdge
                    - getChildAt(getChildCount() - 1).getMeasuredWidth() >= mScrollX + availableWidth) {
                // Width 300, scroll 0, children ending at 400 with the last 100 wide: 400 - 100 >=
                // 300, so the last one starts at or past the right edge and is recycled.
                rightEdge -= getChildAt(getChildCount() - 1).getMeasuredWidth();
                recycleChild(getChildCount() - 1);
            }
            // With nothing attached, the first position is capped at count, so the left fill can
            // start from the last item.
            if (getChildCount() == 0 && mLeftPosition > count) {
                mLeftPosition = count;
            }

            // fill in on the left
            while (mLeftEdge > mScrollX && mLeftPosition > 0) {
                // Each new left item is measured before insertion so its width can move mLeftEdge
                // back.
                View child = obtainView(mLeftPosition - 1);
                measureItem(child, availableWidth, availableHeight);
                // Only while the height wraps: an item taller than the row's current content
                // height.
                tooTall |= mWrapHeight && child.getMeasuredHeight() > availableHeight;
                // Index 0 keeps the children in position order.
                addViewInLayout(child, 0, child.getLayoutParams(), true);
                mLeftPosition--;
                mLeftEdge -= child.getMeasuredWidth();
            }
            // fill in on the right
            int next = mLeftPosition + getChildCount();
            while (rightEdge < mScrollX + availableWidth && next < count) {
                View child = obtainView(next);
                measureItem(child, availableWidth, availableHeight);
                tooTall |= mWrapHeight && child.getMeasuredHeight() > availableHeight;
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                rightEdge += child.getMeasuredWidth();
                next++;
            }

            // With position 0 attached, its left edge is the smallest offset; with the last item
            // attached the largest offset puts its right edge at the right padding edge, e.g.
            // rightEdge 1000 and width 300 give 700.
            mMinScrollX = mLeftPosition == 0 ? mLeftEdge : Integer.MIN_VALUE;
            mMaxScrollX = next >= count ? rightEdge - availableWidth : Integer.MAX_VALUE;
            // When everything fits, the first item stays at the left edge.
            int clamped = Math.max(Math.min(mScrollX, mMaxScrollX), mMinScrollX);
            // Content 0 to 200 in a width of 300 gives max -100 and min 0; min wins and the offset
            // becomes 0.
            if (clamped == mScrollX) {
                break;
            }
            // The new offset can expose items on the other side, so the loop fills again; the
            // fling stops because it hit an end.
            mScrollX = clamped;
            stopFling();
        }

        // Content offsets become view x by padding + (offset - mScrollX); padding 10, mLeftEdge
        // 100, mScrollX 150 puts the first child at -40.
        int childLeft = getPaddingLeft() + mLeftEdge - mScrollX;
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(childLeft, childTop, childLeft + width, childTop + child.getMeasuredHeight());
            boolean selected = mLeftPosition + i == mSelectedPosition;
            // setSelected is called only on a change, so unchanged children keep their drawable
            // state untouched.
            if (child.isSelected() != selected) {
                child.setSelected(selected);
            }
            childLeft += width;
        }

        if (tooTall) {
            // a taller item came into view: measure again so the row grows to fit it
            removeCallbacks(mRequestLayoutRunnable);
            post(mRequestLayoutRunnable);
        }
    }

    private void scrollToPosition(int scrollX) {
        if (scrollX == mScrollX) {
            return;
        }
        mScrollX = scrollX;
        // When a layout is already requested, the coming onLayout places items at the new offset,
        // so it is not done here as well.
        if (!isLayoutRequested()) {
            layoutItems();
        }
        invalidate();
    }

    private void stopFling() {
        // Ends the Scroller and drops a step already posted, so no further frame moves the row.
        mScroller.forceFinished(true);
        removeCallbacks(mFlingRunnable);
    }

    /**
     * Measures an item. Heights go by the item's layout params; wrap_content is unbounded while
     * the row's own height wraps (availableHeight -1 while measuring the row).
     */
    private void measureItem(View child, int availableWidth, int availableHeight) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int widthSpec;
        // A fixed width is exact, match_parent takes the row's content width when known, and
        // anything else is measured unbounded.
        if (lp.width >= 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        } else if (lp.width == LayoutParams.MATCH_PARENT && availableWidth > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int heightSpec;
        // Row height wrapping with WRAP_CONTENT gives UNSPECIFIED; an exact row of content height
        // 200 gives EXACTLY 200 for MATCH_PARENT and AT_MOST 200 for WRAP_CONTENT.
        if (lp.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (availableHeight < 0 || (mWrapHeight && lp.height == LayoutParams.WRAP_CONTENT)) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else if (lp.height == LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }

    private View obtainView(int position) {
        // The same type selects the scrap list and is stored in the child's params for when it is
        // recycled.
        int type = mAdapter.getItemViewType(position);
        View convertView = null;
        // Negative types such as IGNORE_ITEM_VIEW_TYPE and types beyond the scrap lists get no
        // convertView.
        if (type >= 0 && type < mScrap.size()) {
            ArrayList<View> scrap = mScrap.get(type);
            if (!scrap.isEmpty()) {
                convertView = scrap.remove(scrap.size() - 1);
            }
        }
        View child = mAdapter.getView(position, convertView, this);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        ItemLayoutParams params;
        // The item's params are wrapped, keeping its width and height, so the view type travels
        // with the view.
        if (lp instanceof ItemLayoutParams) {
            params = (ItemLayoutParams) lp;
        } else if (lp != null) {
            params = new ItemLayoutParams(lp);
        } else {
            params = new ItemLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        params.mViewType = type;
        if (params != lp) {
            child.setLayoutParams(params);
        }
        return child;
    }

    private void recycleChild(int index) {
        View child = getChildAt(index);
        // removeViewInLayout does not request a new layout, so recycling during layoutItems causes
        // no extra pass.
        removeViewInLayout(child);
        addScrap(child);
    }

    private void addScrap(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Views whose params were never set by obtainView count as type -1.
        int type = lp instanceof ItemLayoutParams ? ((ItemLayoutParams) lp).mViewType : -1;
        // IGNORE_ITEM_VIEW_TYPE and unknown types are not reused
        if (type >= 0 && type < mScrap.size()) {
            mScrap.get(type).add(child);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ItemLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ItemLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params that fail this check are converted by generateLayoutParams when a view is added,
        // so each child has a view type slot.
        return p instanceof ItemLayoutParams;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, also those that go on to a child.
        mGestureDetector.onTouchEvent(ev);
        // Children still get the events until the row intercepts.
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // The end of a gesture clears the drag and any leftover fraction for the next touch.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            mPendingScroll = 0;
        }
        return handled;
    }

    /**
     * mDragging is set by onScroll while the detector handles the event in dispatchTouchEvent,
     * before this check.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // once the drag is horizontal the children get a cancel
        return mDragging;
    }

    /**
     * Returning true while enabled keeps this view receiving the rest of a gesture that started on
     * empty space.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // the gesture detector already had the event in dispatchTouchEvent
        return isEnabled();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Neither a fling step nor a layout request runs after the view leaves the window.
        stopFling();
        removeCallbacks(mRequestLayoutRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Hit test in this view's coordinates, matching the tap event; returns -1 over padding or
     * outside every child.
     */
    private int childIndexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true lets the detector go on to report scroll, fling and tap for this
            // gesture.
            stopFling();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mDragging) {
                // a mostly vertical drag is left to the scrolling parent
                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    return false;
                }
                mDragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // From here on the parent does not intercept this gesture.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
            mPendingScroll += distanceX;
            int dx = (int) mPendingScroll;
            mPendingScroll -= dx;
            // distanceX is positive when the finger moves left, which raises the offset and moves
            // the content left.
            scrollToPosition(mScrollX + dx);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mDragging) {
                return false;
            }
            // An unknown end becomes half the int range instead of the extreme value; layoutItems
            // clamps and stops the fling once a real end is attached.
            int minX = mMinScrollX == Integer.MIN_VALUE ? Integer.MIN_VALUE / 2 : mMinScrollX;
            int maxX = mMaxScrollX == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2 : mMaxScrollX;
            // Content narrower than the row gives max below min, so max is raised to min.
            maxX = Math.max(minX, maxX);
            // Negated because a finger moving right, a positive velocity, lowers the offset.
            mScroller.fling(mScrollX, 0, (int) -velocityX, 0, minX, maxX, 0, 0);
            ViewCompat.postOnAnimation(HorizontalListView.this, mFlingRunnable);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap that ends a drag is not a click.
            if (mDragging || mAdapter == null) {
                return false;
            }
            int index = childIndexAt(e.getX(), e.getY());
            if (index < 0) {
                return false;
            }
            int position = mLeftPosition + index;
            if (position >= mAdapter.getCount()) {
                return false;
            }
            return performItemClick(getChildAt(index), position, mAdapter.getItemId(position));
        }
    }

    /**
     * Layout params that remember the adapter view type, for recycling.
     */
    private static class ItemLayoutParams extends ViewGroup.LayoutParams {

        /**
         * -1 until obtainView stores the adapter type; addScrap discards views still holding -1.
         */
        int mViewType = -1;

        ItemLayoutParams(int width, int height) {
            super(width, height);
        }

        ItemLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
