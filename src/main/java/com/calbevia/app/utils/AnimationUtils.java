/*
 * Animates a view's layout height frame by frame. On each frame it writes the height into the
 * view's layout params and requests a layout.
 */
package com.calbevia.app.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimationUtils {

    /**
     * Expanding shows the view and grows its height from 0 to its wrapped height; collapsing
     * shrinks it to 0 and ends GONE. The height goes back to wrap_content at the end.
     */
    public static void expandCollapse(final View v, final boolean expand, int durationMs) {
        // Measuring with unspecified width and height gives the height the view would take
        // unconstrained, and only the expand target uses it. Because the width is unconstrained
        // too, wrapping text can measure shorter than it later lays out.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A collapse starts from the current on-screen height; for example, 240 px shrinks to 0.
        int start = expand ? 0 : v.getHeight();
        int end = expand ? v.getMeasuredHeight() : 0;
        if (expand) {
            // The height is set to 0 before the view becomes visible, so the first frame does not
            // flash at full height.
            v.getLayoutParams().height = 0;
            v.setVisibility(View.VISIBLE);
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ValueAnimator.ofInt yields Integer values, so this cast holds.
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!expand) {
                    v.setVisibility(View.GONE);
                }
                // Restoring wrap_content lets later content changes resize the view; after a
                // collapse the view stays GONE, so it takes no space.
                v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.requestLayout();
            }
        });
        animator.start();
    }
}
