package com.calbevia.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;

/**
 * ExpandableListView whose groups slide open and shut. While a group animates, its adapter reports
 * the children on screen as a single stand-in row, which draws them and changes height frame by
 * frame. A collapse takes effect (collapseGroup) when its animation ends; an expand takes effect
 * at once. When the list is not attached, shown and laid out, both happen at once without
 * animation.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;
    // Extra time before the posted fallback ends an animation whose frames never came.
    private static final int FINISH_GRACE = 100;

    private AnimatedExpandableListAdapter mAdapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Animations of the old adapter end now, in their final state.
        finishAllAnimations();
        mAdapter = adapter instanceof AnimatedExpandableListAdapter
                ? (AnimatedExpandableListAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    /**
     * Length in milliseconds of a full expand or collapse animation.
     */
    public int getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    /**
     * Expands the group at once and lets its children slide open. Returns true if the group was
     * not expanded before, or was being collapsed and now opens again.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        if (!isValidGroup(groupPos)) {
            return false;
        }
        GroupAnimation running = mAdapter != null ? mAdapter.getAnimation(groupPos) : null;
        if (running != null) {
            if (running.mExpanding) {
                return false;
            }
            // A collapse is under way and the group is still expanded: turn it around.
            running.mExpanding = true;
            startAnimator(groupPos, running, running.mFullHeight);
            return true;
        }
        if (isGroupExpanded(groupPos)) {
            return false;
        }

        int space = 0;
        if (mAdapter != null && canAnimateRows() && mAdapter.getRealChildrenCount(groupPos) > 0) {
            View groupRow = getVisibleRow(getFlatListPosition(getPackedPositionForGroup(groupPos)));
            if (groupRow != null) {
                // room left between the group row and the bottom of the list
                space = getHeight() - getPaddingBottom() - groupRow.getBottom() - getDividerHeight();
            }
        }
        if (space <= 0) {
            return expandGroup(groupPos);
        }

        GroupAnimation animation = prepareAnimation(groupPos, 0, space);
        animation.mExpanding = true;
        animation.mHeight = 0;
        mAdapter.putAnimation(groupPos, animation);
        boolean expanded = expandGroup(groupPos);
        startAnimator(groupPos, animation, animation.mFullHeight);
        return expanded;
    }

    /**
     * Lets the group's children slide shut, then collapses the group. Until then
     * isGroupExpanded(groupPos) stays true. Returns true if a collapse was started or done, and
     * false if the group was collapsed or already collapsing.
     */
    public boolean collapseGroupWithAnimation(int groupPos) {
        if (!isValidGroup(groupPos)) {
            return false;
        }
        GroupAnimation running = mAdapter != null ? mAdapter.getAnimation(groupPos) : null;
        if (running != null) {
            if (!running.mExpanding) {
                return false;
            }
            // Still opening: close again from the current height.
            running.mExpanding = false;
            startAnimator(groupPos, running, 0);
            return true;
        }
        if (!isGroupExpanded(groupPos)) {
            return false;
        }

        int firstChild = 0;
        int space = 0;
        if (mAdapter != null && canAnimateRows()) {
            // Children scrolled off the top stay real rows, so the list does not jump.
            View firstRow;
            long firstVisible = getExpandableListPosition(getFirstVisiblePosition());
            if (getPackedPositionType(firstVisible) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(firstVisible) == groupPos) {
                firstChild = getPackedPositionChild(firstVisible);
                firstRow = getChildAt(0);
            } else {
                firstRow = getVisibleRow(getFlatListPosition(getPackedPositionForChild(groupPos, 0)));
            }
            if (firstRow != null) {
                space = getHeight() - getPaddingBottom() - firstRow.getTop();
            }
        }
        if (space <= 0 || firstChild >= mAdapter.getRealChildrenCount(groupPos)) {
            return collapseGroup(groupPos);
        }

        GroupAnimation animation = prepareAnimation(groupPos, firstChild, space);
        animation.mExpanding = false;
        animation.mHeight = animation.mFullHeight;
        mAdapter.putAnimation(groupPos, animation);
        // swaps the child rows for the stand-in
        mAdapter.notifyDataSetChanged();
        startAnimator(groupPos, animation, 0);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        finishAllAnimations();
        super.onDetachedFromWindow();
    }

    private boolean isValidGroup(int groupPos) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        return adapter != null && groupPos >= 0 && groupPos < adapter.getGroupCount();
    }

    private boolean canAnimateRows() {
        // Not attached, hidden, unsized or waiting for a layout (for example right after
        // setAdapter): the rows on screen cannot be trusted, so no animation.
        return getWindowToken() != null && isShown() && getWidth() > 0 && getHeight() > 0
                && !isLayoutRequested();
    }

    private View getVisibleRow(int flatPosition) {
        int index = flatPosition - getFirstVisiblePosition();
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    /**
     * Builds and measures the real child rows from firstChild on, as many as fill space.
     */
    private GroupAnimation prepareAnimation(int groupPos, int firstChild, int space) {
        GroupAnimation animation = new GroupAnimation();
        animation.mFirstChild = firstChild;
        animation.mDivider = getDivider();
        animation.mDividerHeight = getDividerHeight();

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int count = mAdapter.getRealChildrenCount(groupPos);
        int total = 0;
        for (int i = firstChild; i < count && total < space; i++) {
            View child = mAdapter.getRealChildView(groupPos, i, i == count - 1, null, this);
            if (child == null) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            if (!animation.mViews.isEmpty()) {
                total += animation.mDividerHeight;
            }
            animation.mViews.add(child);
            total += child.getMeasuredHeight();
        }
        animation.mFullHeight = Math.min(total, space);
        return animation;
    }

    private void startAnimator(final int groupPos, final GroupAnimation animation, int target) {
        stopAnimator(animation);
        long duration = animation.mFullHeight > 0
                ? (long) ANIMATION_DURATION * Math.abs(target - animation.mHeight) / animation.mFullHeight
                : 0;

        final ValueAnimator animator = ValueAnimator.ofInt(animation.mHeight, target);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (animation.mAnimator != valueAnimator) {
                    return;
                }
                animation.mHeight = (Integer) valueAnimator.getAnimatedValue();
                relayoutStandIns(animation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (animation.mAnimator == a) {
                    finishAnimation(groupPos, animation);
                }
            }
        });
        animation.mAnimator = animator;

        // Ends the animation even if no frames come, for example while nothing is drawn.
        animation.mFinisher = new Runnable() {
            @Override
            public void run() {
                finishAnimation(groupPos, animation);
            }
        };
        postDelayed(animation.mFinisher, duration + FINISH_GRACE);
        animator.start();
    }

    private void stopAnimator(GroupAnimation animation) {
        ValueAnimator animator = animation.mAnimator;
        // cleared first, so the callbacks of the cancelled animator are ignored
        animation.mAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
        if (animation.mFinisher != null) {
            removeCallbacks(animation.mFinisher);
            animation.mFinisher = null;
        }
    }

    private void relayoutStandIns(GroupAnimation animation) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StandInView && ((StandInView) child).mAnimation == animation) {
                child.requestLayout();
                child.invalidate();
            }
        }
    }

    /**
     * Puts the group in its final state. Safe to call more than once.
     */
    private void finishAnimation(int groupPos, GroupAnimation animation) {
        if (mAdapter == null || mAdapter.getAnimation(groupPos) != animation) {
            return;
        }
        stopAnimator(animation);
        mAdapter.removeAnimation(groupPos);
        animation.mViews.clear();
        if (animation.mExpanding) {
            // the real children take the stand-in's place
            mAdapter.notifyDataSetChanged();
        } else if (!collapseGroup(groupPos)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void finishAllAnimations() {
        if (mAdapter == null) {
            return;
        }
        while (mAdapter.mAnimations.size() > 0) {
            int groupPos = mAdapter.mAnimations.keyAt(0);
            GroupAnimation animation = mAdapter.mAnimations.valueAt(0);
            finishAnimation(groupPos, animation);
            // in case the finish was refused, never loop forever
            mAdapter.removeAnimation(groupPos);
        }
    }

    /**
     * State of one animating group: the real rows drawn by the stand-in and its current height.
     */
    private static class GroupAnimation {
        int mFirstChild;
        boolean mExpanding;
        int mHeight;
        int mFullHeight;
        final ArrayList<View> mViews = new ArrayList<View>();
        Drawable mDivider;
        int mDividerHeight;
        ValueAnimator mAnimator;
        Runnable mFinisher;
    }

    /**
     * Row shown in place of an animating group's children. It draws the measured real rows one
     * under the other, cut off at the animated height.
     */
    private static class StandInView extends View {

        private GroupAnimation mAnimation;

        StandInView(Context context) {
            super(context);
        }

        void bind(GroupAnimation animation) {
            mAnimation = animation;
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, mAnimation != null ? mAnimation.mHeight : 0);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            GroupAnimation animation = mAnimation;
            if (animation == null || animation.mHeight <= 0) {
                return;
            }
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), animation.mHeight);
            int top = 0;
            int count = animation.mViews.size();
            for (int i = 0; i < count && top < animation.mHeight; i++) {
                View child = animation.mViews.get(i);
                canvas.save();
                canvas.translate(0, top);
                child.draw(canvas);
                canvas.restore();
                top += child.getHeight();
                if (i < count - 1 && animation.mDividerHeight > 0) {
                    if (animation.mDivider != null) {
                        animation.mDivider.setBounds(0, top, getWidth(), top + animation.mDividerHeight);
                        animation.mDivider.draw(canvas);
                    }
                    top += animation.mDividerHeight;
                }
            }
            canvas.restore();
        }
    }

    /**
     * Adapter for AnimatedExpandableListView. Subclasses give their children through
     * getRealChildView and getRealChildrenCount; getChildView and getChildrenCount hand on to them,
     * except that while a group animates its children on screen are one stand-in row.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private static final int REAL_CHILD_TYPE = 0;
        private static final int STAND_IN_CHILD_TYPE = 1;

        private final SparseArray<GroupAnimation> mAnimations = new SparseArray<GroupAnimation>();

        public abstract View getRealChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final int getChildrenCount(int groupPosition) {
            GroupAnimation animation = mAnimations.get(groupPosition);
            if (animation == null) {
                return getRealChildrenCount(groupPosition);
            }
            // real rows above the stand-in, then the stand-in
            return standInPosition(groupPosition, animation) + 1;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            GroupAnimation animation = mAnimations.get(groupPosition);
            if (animation == null || childPosition < standInPosition(groupPosition, animation)
                    || parent == null) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            StandInView view = convertView instanceof StandInView
                    ? (StandInView) convertView : new StandInView(parent.getContext());
            view.bind(animation);
            return view;
        }

        /**
         * The stand-in has a view type of its own, so the list never hands it to getRealChildView
         * as a convertView, nor a real row to the stand-in.
         */
        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            GroupAnimation animation = mAnimations.get(groupPosition);
            return animation != null && childPosition >= standInPosition(groupPosition, animation)
                    ? STAND_IN_CHILD_TYPE : REAL_CHILD_TYPE;
        }

        @Override
        public final int getChildTypeCount() {
            return 2;
        }

        private int standInPosition(int groupPosition, GroupAnimation animation) {
            // the real count may have shrunk during the animation
            return Math.min(animation.mFirstChild, getRealChildrenCount(groupPosition));
        }

        private GroupAnimation getAnimation(int groupPosition) {
            return mAnimations.get(groupPosition);
        }

        private void putAnimation(int groupPosition, GroupAnimation animation) {
            mAnimations.put(groupPosition, animation);
        }

        private void removeAnimation(int groupPosition) {
            mAnimations.remove(groupPosition);
        }
    }
}
