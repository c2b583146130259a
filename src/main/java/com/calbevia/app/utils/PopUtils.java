/*
 * Shows modal dialogs whose text and progress bar count up over time, plus pass-through helpers
 * for window size and ad containers. Both dialog methods build the same layout through
 * createDialog and find its title, text and bar by the android.R ids it assigns. When the count
 * ends, dismiss closes the dialog unless the activity is finishing, and only then does the
 * caller's listener get onAnimationEnd.
 */
package com.calbevia.app.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

import java.util.Locale;

public class PopUtils {

    /**
     * Length of the progress dialog's count in milliseconds.
     */
    private static final int PROGRESS_DURATION = 2000;

    public static void setWindowDimensions(Activity activity) {
        // Passes straight through to Utils.setWindowDimensions.
        Utils.setWindowDimensions(activity);
    }

    /**
     * Shows "Cleaning" or "Boosting" with the amount counting up from 0 and a progress bar. When
     * the count ends the dialog closes, then the listener's onAnimationEnd runs.
     */
    public static void showProgressBtnDialog(final Activity activity, boolean isCleaning, float amount,
                                             boolean cancelable, Animator.AnimatorListener listener) {
        final Dialog dialog = createDialog(activity, cancelable);
        // createDialog gave these views the android.R ids, so these lookups find them.
        final TextView text = (TextView) dialog.findViewById(android.R.id.text1);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(android.R.id.progress);
        final String action = isCleaning ? "Cleaning" : "Boosting";

        // Counts from 0 to amount. For example, with amount 120 the default accelerate-decelerate
        // interpolator reaches 60.00 at exactly half the duration.
        ValueAnimator animator = ValueAnimator.ofFloat(0, amount);
        animator.setDuration(PROGRESS_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Two decimals in the default locale, for example "Boosting 60.00"; some locales
                // print a comma instead of the decimal point.
                text.setText(String.format(Locale.getDefault(), "%s %.2f", action, animation.getAnimatedValue()));
                // The animated fraction, from 0 to 1, maps onto the bar's 0 to 100 range set in
                // createDialog.
                progressBar.setProgress((int) (animation.getAnimatedFraction() * 100));
            }
        });
        // This listener is added before the caller's, so the dialog is already closing when the
        // caller's onAnimationEnd runs.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss(activity, dialog);
            }
        });
        // A null listener is skipped, and the dialog still closes.
        if (listener != null) {
            animator.addListener(listener);
        }
        // The dialog shows with empty text until the first animation frame sets it.
        dialog.show();
        animator.start();
    }

    /**
     * Shows the title and counts the scanned amount up to scannedAmount (in unit, after the
     * label) over durationMs, starting after startOffsetMs; the bar shows it against totalAmount.
     * Then the dialog closes and the listener's onAnimationEnd runs.
     */
    public static void showDataCalculationAnimationDialog(final Activity activity, String title,
                                                          final float scannedAmount, final float totalAmount,
                                                          final String unit, final String label, int durationMs,
                                                          int startOffsetMs, final Animation.AnimationListener listener) {
        // Never cancelable, so back presses and outside taps cannot close it before the count
        // ends.
        final Dialog dialog = createDialog(activity, false);
        final TextView text = (TextView) dialog.findViewById(android.R.id.text1);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(android.R.id.progress);
        // The title view starts GONE in createDialog; only this dialog makes it visible.
        TextView titleView = (TextView) dialog.findViewById(android.R.id.title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);

        // This is a view Animation, not a ValueAnimator: it advances only while the text view is
        // drawn, and applyTransformation is called per frame with interpolatedTime running from 0
        // to 1.
        Animation counter = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // For example, a scannedAmount of 500 at interpolatedTime 0.4 gives 200.
                float value = scannedAmount * interpolatedTime;
                text.setText(String.format(Locale.getDefault(), "%s: %.0f %s", label, value, unit));
                // Percent of totalAmount: 200 of 800 gives 25. A totalAmount of 0 or less shows a
                // full bar instead of dividing by zero. When scannedAmount exceeds totalAmount the
                // value passes 100, and the bar clamps it to its max.
                progressBar.setProgress(totalAmount > 0 ? (int) (value * 100 / totalAmount) : 100);
            }
        };
        counter.setDuration(durationMs);
        counter.setStartOffset(startOffsetMs);
        // Start and repeat go to the caller unchanged; only the end also closes the dialog.
        counter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closing first means the caller's onAnimationEnd sees the dialog already gone.
                dismiss(activity, dialog);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        dialog.show();
        // Starting the animation on the text view makes that view's drawing drive the frames.
        text.startAnimation(counter);
    }

    /**
     * The ad stand-in delivers no content, so binding leaves the ad layout that the caller put in
     * the container as it is and only shows it.
     */
    public static void inflateAd(NativeAd nativeAd, LinearLayout container, Activity activity) {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Listing ads use the same binding as inflateAd.
     */
    public static void inflateAdForListing(NativeAd nativeAd, LinearLayout container, Activity activity) {
        inflateAd(nativeAd, container, activity);
    }

    /**
     * Builds the shared layout in code: a hidden title, the counter text and a horizontal bar with
     * max 100. Each view gets an android.R id so that both dialog methods can find it.
     */
    private static Dialog createDialog(Activity activity, boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24 dp converted to pixels; for example, density 2.0 gives 48 px.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setId(android.R.id.title);
        title.setTextSize(20);
        // Hidden by default; only the data calculation dialog shows it.
        title.setVisibility(View.GONE);
        layout.addView(title);

        TextView text = new TextView(activity);
        text.setId(android.R.id.text1);
        text.setTextSize(18);
        layout.addView(text);

        // The horizontal style attribute gives a determinate bar; without it the default style is
        // an indeterminate spinner that ignores setProgress.
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(android.R.id.progress);
        progressBar.setMax(100);
        // A match_parent width makes the bar span the dialog.
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(layout);
        return dialog;
    }

    private static void dismiss(Activity activity, Dialog dialog) {
        // Dismissing a dialog whose activity window is going away can throw, so a finishing
        // activity or an already closed dialog is left alone.
        if (dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
