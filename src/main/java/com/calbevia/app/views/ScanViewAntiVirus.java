/*
 * Paints a base image and a bug icon over the layout's children, then on each frame a band image
 * and a dots layer at a moving height, clipped to a circle cut from a mask bitmap. initView loads
 * the bitmaps, builds the mask and starts two animators. One moves the band's height and triggers
 * redraws; the other pulses the dots' alpha. dispatchDraw reads both values. onDetachedFromWindow
 * recycles the bitmaps and cancels the animators, and onAttachedToWindow calls initView again when
 * it finds them recycled.
 */
package com.calbevia.app.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import hb.com.calbevia.app.R;

/**
 * Layout that paints a scan effect over its children: a round image and a bug icon, then a band
 * and pulsing dots sweeping upward, clipped to a circle. The sweep starts in the constructor, and
 * again when the view is attached after a detach, and repeats forever.
 */
public class ScanViewAntiVirus extends RelativeLayout {

    private ValueAnimator anim, animAlpha;
    private Bitmap bmpMask, bmpScanningDots, bmpRoundPhone, bmpTopTrans, bmpBugMask;
    Context mContext;
    Paint maskPaint, defaultPaint, maskPaintOut, ScanningPaint;
    /**
     * Written by the animator listeners and read by dispatchDraw: the band's top y in base-image
     * pixels, and the dots' alpha for Paint.setAlpha.
     */
    private Integer calculatedHeightForTopTrans = 0, calculatedAlpha = 0;
    private Integer dotAnimationCount = 3, currentDotAnimationCount = 1;
    private int maxHeight, maxWidth;
    private float calculatedScale = 1, maxScale = 2.0f;
    Bitmap result2;

    public ScanViewAntiVirus(Context context) {
        super(context);
        initView(context);
    }

    public ScanViewAntiVirus(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScanViewAntiVirus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps destination pixels only where the source is opaque, so drawing the circle
        // mask with this paint clips what is already on that canvas to the circle.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaintOut = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaintOut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultPaint.setColor(context.getResources().getColor(android.R.color.white));
        ScanningPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bmpBugMask = BitmapFactory.decodeResource(getResources(), R.drawable.bug);
        bmpRoundPhone = BitmapFactory.decodeResource(getResources(), R.drawable.bug_circle);
        bmpTopTrans = BitmapFactory.decodeResource(getResources(), R.drawable.top_trans);
        bmpScanningDots = BitmapFactory.decodeResource(getResources(), R.drawable.image_dot_720);


        // Every layer is laid out in the base image's pixel space and drawn at (0, 0) without
        // scaling, so these sizes bound the sweep and the mask.
        maxHeight = bmpRoundPhone.getHeight();
        maxWidth = bmpRoundPhone.getWidth();

        // CycleInterpolator(2) returns sin(4πt), which is negative for half of each period, so
        // both animated values swing below zero and the listeners below handle that.
        startAnimation(5200, new CycleInterpolator(2));

        // The mask is a white filled circle centred in the base image, with a radius of half its
        // width; for a 300 by 300 image that is centre (150, 150), radius 150. Pixels outside stay
        // transparent, and DST_IN removes whatever lies under them.
        bmpMask = Bitmap.createBitmap(bmpRoundPhone.getWidth(), bmpRoundPhone.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mcanvas = new Canvas(bmpMask);
        mcanvas.save();
        mcanvas.drawCircle((bmpRoundPhone.getWidth() / 2), (bmpRoundPhone.getHeight() / 2), bmpRoundPhone.getWidth() / 2, defaultPaint);
        mcanvas.restore();


    }

    @Override
    public void startAnimation(Animation animation) {
        // The given view Animation is not run; only its duration and interpolator are taken to
        // start a new sweep.
        startAnimation(animation.getDuration(), animation.getInterpolator());
    }

    @SuppressLint("NewApi")
    public void startAnimation(long duration, Interpolator mInterpolator) {
        int i = maxHeight / dotAnimationCount;
        if (mInterpolator == null) {
            mInterpolator = new LinearInterpolator();
        }
        // The value v runs from 0 to maxHeight and restarts on each repeat, and the band top is
        // maxHeight - v. With a linear interpolator the band rises from y = maxHeight to y = 0.
        // With initView's cycle interpolator, v spans -maxHeight to maxHeight, so the top goes
        // maxHeight, 0, maxHeight, 2 * maxHeight (below the image), maxHeight, twice per duration.
        anim = ValueAnimator.ofInt(0, maxHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private boolean isIncrement = true;
            private int minusVal = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                calculatedHeightForTopTrans = maxHeight - ((Integer) animation.getAnimatedValue());
                {
                    // v is mapped onto 0..maxScale: with maxHeight 300 and v 150, 150 * 2 / 300 =
                    // 1.0. Zero and the negative values the cycle interpolator gives become 1.
                    calculatedScale = (((Integer) animation.getAnimatedValue()) * maxScale) / maxHeight;
                    calculatedScale = calculatedScale <= 0 ? 1 : calculatedScale;
                }
                // Only this animator invalidates; new alpha values appear on the redraws it
                // triggers.
                invalidate();
            }
        });
        anim.setDuration(duration);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setInterpolator(mInterpolator);
        anim.start();

        animAlpha = ValueAnimator.ofInt(0, 255);
        animAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.i("val", "" + animation.getAnimatedValue());

                // Math.abs folds the negative half of the cycle interpolator's output back into
                // 0..255. For example, a fraction of -0.5 gives (int)(-127.5) = -127, which is
                // used as 127.
                calculatedAlpha = Math.abs(((Integer) animation.getAnimatedValue()));
            }
        });
        // REVERSE with INFINITE fades the dots in and out without end; with 5200 ms and
        // dotAnimationCount 3, each fade lasts 1733 ms.
        animAlpha.setDuration(duration / dotAnimationCount);
        animAlpha.setRepeatCount(ValueAnimator.INFINITE);
        animAlpha.setRepeatMode(ValueAnimator.REVERSE);
        animAlpha.setInterpolator(mInterpolator);
        animAlpha.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so everything below paints over them.
        super.dispatchDraw(canvas);
        canvas.save();
        canvas.drawBitmap(bmpRoundPhone, 0, 0, null);
        canvas.drawBitmap(bmpBugMask, 0, 0, null);

        // A new off-screen bitmap is made each frame, sized to the base image; the field keeps
        // only the latest one, which onDetachedFromWindow recycles.
        result2 = Bitmap.createBitmap(bmpRoundPhone.getWidth(), bmpRoundPhone.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mcanvas2 = new Canvas(result2);
        mcanvas2.save();
        /*Draw top transparent image at the current scan position*/
        mcanvas2.drawBitmap(bmpTopTrans, 0, calculatedHeightForTopTrans, null);
        // The paint's alpha scales the opacity of the whole dots bitmap by the current pulse
        // value.
        ScanningPaint.setAlpha(calculatedAlpha);

        // The dots sit 5 px below the band's top and move with it.
        mcanvas2.drawBitmap(bmpScanningDots, 0, calculatedHeightForTopTrans + 5, ScanningPaint);
        /*Apply round mask, which uses maskPaint*/
        mcanvas2.drawBitmap(bmpMask, 0, 0, maskPaint);
        mcanvas2.restore();

        // Drawn with no paint, so the clipped band and dots keep their own alpha over the base
        // image and bug icon.
        canvas.drawBitmap(result2, 0, 0, null);

        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach: the bitmaps and the sweep that onDetachedFromWindow
        // released are made again.
        if (bmpRoundPhone.isRecycled()) {
            initView(mContext);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onDetachedFromWindow() {
        // After these recycles the view cannot draw again until it is attached again.
        if (bmpRoundPhone != null) {
            bmpRoundPhone.recycle();
        }
        if (bmpTopTrans != null) {
            bmpTopTrans.recycle();
        }
        if (bmpScanningDots != null) {
            bmpScanningDots.recycle();
        }
        if (bmpMask != null) {
            bmpMask.recycle();
        }

        if (bmpBugMask != null) {
            bmpBugMask.recycle();
        }

        if (result2 != null) {
            result2.recycle();
        }
        // No null check is needed: initView always creates both animators before any attach.
        anim.cancel();
        animAlpha.cancel();
        super.onDetachedFromWindow();
    }
}
