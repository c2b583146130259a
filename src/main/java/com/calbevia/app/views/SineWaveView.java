/*
 * Draws two filled waves that rise to a percentage of the view's height and, while animated,
 * scroll left and flatten out, then pause and start again with lower waves. With shapeType 1 the
 * waves are clipped to a centred circle. Otherwise they fill the view's width. The animator's
 * update listener writes the shared offsets (threshHold, threshHold1) and amplitudes (threshHoldY,
 * threshHold1Y), and dispatchDraw reads them to build the paths. onMeasure must run before
 * drawing, because it supplies the size and the baseline. Nothing moves until startAnimation is
 * called.
 */
package com.calbevia.app.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import hb.com.calbevia.app.R;

public class SineWaveView extends View {

    Path mPath;
    private float DisplayWaveHeight;
    /**
     * Horizontal offset in pixels of wave one; each frame lowers it by 15, and it wraps back once
     * it reaches maxThreshHold.
     */
    float threshHold = 00f;
    /**
     * Amplitude factor of wave one; in calculatePath4 a crest rises 100 * factor px, because a
     * quadratic curve reaches half its control offset of 200 * factor, so 0.30 gives 30 px.
     */
    float threshHoldY = .30f;

    float threshHold1 = 00f;
    float threshHold1Y = .20f;

    boolean isIncrement = true;

    Handler resetHandler = new Handler();
    Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            animationCalculationCompleted();
            invalidate();
        }
    };
    /**
     * Amplitudes that each wave gets after the pause, lower than the first run's 0.30 and 0.20.
     */
    private float restartThreshHoldY = 0.15f;
    private float restartThreshHold1Y = 0.12f;
    private int viewWidth;
    private int viewHeight;
    /**
     * Pixels moved per frame, and also the offset a wave gets back when it wraps.
     */
    private float defaultThreshHold = 15f;
    private float defaultThreshHold1 = 15f;
    private int progressPercentage;
    private ValueAnimator anim;

    private int color;
    private int shape_type;

    public SineWaveView(Context context, AttributeSet attrs, int
            defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public SineWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SineWaveView(Context context) {
        super(context);
        // the colour a layout without waveColor gets
        color = context.getResources().getColor(android.R.color.darker_gray);
        initView(context, null);
    }

    /**
     * Sets the baseline directly and rebuilds the paints with the current colour; the next
     * onMeasure overwrites DisplayWaveHeight from progressPercentage.
     */
    public void setWaveHeight(Context mContext, int waveHeight) {
        DisplayWaveHeight = waveHeight;

        initView(mContext, null);

    }

    Paint paint;
    Paint maskPaint;
    Paint greyPaint;

    private void initView(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray mTypedArray = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.SineWaveView,
                    0, 0);
            try {
                progressPercentage = mTypedArray.getInteger(R.styleable.SineWaveView_percentage, 0);
                // The colour attribute is read as a plain integer and defaults to darker_gray.
                color = mTypedArray.getInt(R.styleable.SineWaveView_waveColor, context.getResources().getColor(android.R.color.darker_gray));
                shape_type = mTypedArray.getInt(R.styleable.SineWaveView_shapeType, 0);

            } finally {
                mTypedArray.recycle();
            }
        }

        // With null attrs the current color is reused: after the one-argument constructor it is
        // the default grey.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(1f);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps what is already drawn only where the mask has alpha, scaled by that alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        greyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greyPaint.setColor(color);

    }

    /**
     * Same shape as calculatePath4, but with a 100 px half-wave and control points at 50 * factor,
     * so crests reach 25 * factor px; the path ends at 1700 + offset.
     */
    private Path calculatePath3(float threshhold, float thresholdY) {
        Path mPath = new Path();

        mPath.moveTo(0, viewHeight);


        mPath.quadTo(0 - 50 + threshhold, -50 * thresholdY, 0 + threshhold, 0);
        mPath.quadTo(50 + threshhold, 50 * thresholdY, 100 + threshhold, 0);

        mPath.quadTo(150 + threshhold, -50 * thresholdY, 200 + threshhold, 0);
        mPath.quadTo(250 + threshhold, 50 * thresholdY, 300 + threshhold, 0);

        mPath.quadTo(350 + threshhold, -50 * thresholdY, 400 + threshhold, 0);
        mPath.quadTo(450 + threshhold, 50 * thresholdY, 500 + threshhold, 0);

        mPath.quadTo(550 + threshhold, -50 * thresholdY, 600 + threshhold, 0);
        mPath.quadTo(650 + threshhold, 50 * thresholdY, 700 + threshhold, 0);


        mPath.quadTo(750 + threshhold, -50 * thresholdY, 800 + threshhold, 0);
        mPath.quadTo(850 + threshhold, 50 * thresholdY, 900 + threshhold, 0);

        mPath.quadTo(950 + threshhold, -50 * thresholdY, 1000 + threshhold, 0);
        mPath.quadTo(1050 + threshhold, 50 * thresholdY, 1100 + threshhold, 0);

        mPath.quadTo(1150 + threshhold, -50 * thresholdY, 1200 + threshhold, 0);
        mPath.quadTo(1250 + threshhold, 50 * thresholdY, 1300 + threshhold, 0);

        mPath.quadTo(1350 + threshhold, -50 * thresholdY, 1400 + threshhold, 0);
        mPath.quadTo(1450 + threshhold, 50 * thresholdY, 1500 + threshhold, 0);


        mPath.quadTo(1550 + threshhold, -50 * thresholdY, 1600 + threshhold, 0);
        mPath.quadTo(1650 + threshhold, 50 * thresholdY, 1700 + threshhold, viewHeight);


        return mPath;
    }

    /**
     * Builds a closed-fill wave shape with its baseline at y = 0. The path starts at the
     * bottom-left (0, viewHeight), runs up to the wave start, then alternates 400 px half-waves
     * whose control points sit 200 * factor above and below, and ends back at viewHeight at x =
     * 1600 + offset. Paint's default fill style fills the area under the curve.
     */
    private Path calculatePath4(float threshhold, float thresholdY) {
        Path mPath = new Path();

        mPath.moveTo(0, viewHeight);


        mPath.quadTo(0 - 200 + threshhold, -200 * thresholdY, 0 + threshhold, 0);
        mPath.quadTo(200 + threshhold, 200 * thresholdY, 400 + threshhold, 0);

        mPath.quadTo(600 + threshhold, -200 * thresholdY, 800 + threshhold, 0);
        mPath.quadTo(1000 + threshhold, 200 * thresholdY, 1200 + threshhold, 0);
        mPath.quadTo(1400 + threshhold, -200 * thresholdY, 1600 + threshhold, viewHeight);


        return mPath;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();


        // Example: with a height of 400 and a percentage of 25, the baseline is translated 300 px
        // down, so the bottom 100 px are filled.
        float progressHeight = (progressPercentage * viewHeight) / 100f;
        DisplayWaveHeight = ((100 - progressPercentage) * viewHeight) / 100f;
    }

    /**
     * Wrap limit. From 0, steps of 15 first reach it at -810, after 54 frames. That is close to
     * the 800 px wavelength of calculatePath4, so the jump back leaves the crests nearly in place.
     */
    private float maxThreshHold = -800;
    private float maxThreshHold1 = -800;
    /**
     * Set once both waves are flat, so the end and restart are posted only once. Frames keep
     * arriving until the posted end runs.
     */
    private boolean isAnimationEnd = false;

    /**
     * Resets only wave one, to offset 0 and amplitude 0.2; wave two is left unchanged.
     */
    private void animationCalculationCompleted() {
        threshHold = 0;
        threshHoldY = 0.2f;
        isIncrement = true;
    }

    @Override
    public void startAnimation(Animation animation) {
        startAnimation();
    }

    public void startAnimation(int progressPercentage) {

        this.progressPercentage = progressPercentage;
        // Uses the last measured height; before measurement this is 0 until onMeasure recomputes
        // it.
        DisplayWaveHeight = ((100 - progressPercentage) * viewHeight) / 100f;
        startAnimation();
    }

    /**
     * Amount a wave's amplitude loses at each wrap: 0.30 needs about ten wraps to reach zero and
     * 0.20 about seven.
     */
    private float incrementThreshHoldY = 0.03f;
    private float incrementThreshHold1Y = 0.03f;

    public void startAnimation() {
        Interpolator mInterpolator = new LinearInterpolator();
        // A running animator is ended first, so only one moves the waves and stopAnimation can end
        // it; a run stopped during the restart pause starts over through that pause.
        stopAnimation();
        isAnimationEnd = false;

        anim = ValueAnimator.ofFloat(0, 600);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animation keeps scrolling while either wave still has amplitude; a wave
                // already at zero moves on but is drawn flat.
                if (threshHold1Y > 0 || threshHoldY > 0) {
                    // shift the waves left; each time a wave wraps around, flatten its amplitude
                    if (threshHold <= maxThreshHold) {
                        threshHold = defaultThreshHold;
                        if (threshHoldY > 0)
                            threshHoldY -= incrementThreshHoldY;
                        else
                            threshHoldY = 0;
                    }

                    if (threshHold1 <= maxThreshHold1) {
                        threshHold1 = defaultThreshHold1;
                        if (threshHold1Y > 0)
                            threshHold1Y -= incrementThreshHold1Y;
                        else
                            threshHold1Y = 0;
                    }

                    threshHold -= defaultThreshHold;
                    threshHold1 -= defaultThreshHold1;
                    invalidate();
                } else if (!isAnimationEnd) {
                    // both waves are flat: stop, then restart after a pause
                    isAnimationEnd = true;
                    // The animator is ended in a later message on this thread rather than inside
                    // its own update callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (anim != null) {
                                anim.end();
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // stopAnimation during the two-second pause sets anim to null,
                                    // so nothing restarts.
                                    if (anim != null) {
                                        threshHold = defaultThreshHold;
                                        threshHoldY = restartThreshHoldY;


                                        threshHold1 = defaultThreshHold1;
                                        threshHold1Y = restartThreshHold1Y;

                                        // Restarting the ended animator supplies frame callbacks
                                        // again, now for the lower restart amplitudes.
                                        anim.start();
                                        isAnimationEnd = false;
                                    }

                                }
                            }, 2000);
                        }
                    });


                }
            }
        });


        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The animated value from 0 to 600 is never read. The animator serves only as an endless
        // frame tick that drives the update listener.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setInterpolator(mInterpolator);
        anim.start();
    }

    public void stopAnimation() {

        if (anim != null) {
            anim.end();
            anim = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends and drops the endless animator, so it stops invalidating a detached view, and a
        // pending restart finds anim null.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The save and restore pair undoes the baseline translation in the uncropped branch.
        canvas.save();

        if (shape_type == 1) {
            // circular shape: draw the waves off-screen and mask them with a circle
            int radius = viewWidth <= viewHeight ? viewWidth / 2 : viewHeight / 2;

            // Each frame in this branch allocates three view-sized ARGB_8888 bitmaps at 4 bytes
            // per pixel, for example 640,000 bytes each at 400x400.
            Bitmap bmpMask = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas mcanvas = new Canvas(bmpMask);

            mcanvas.save();
            mcanvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, greyPaint);
            mcanvas.restore();

            Bitmap result = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas mcanvasResult = new Canvas(result);

            mcanvasResult.save();
            mcanvasResult.translate(0, DisplayWaveHeight);

            mPath = calculatePath4(threshHold, threshHoldY);
            mcanvasResult.drawPath(mPath, paint);
            mPath = calculatePath4(threshHold1, threshHold1Y);
            mcanvasResult.drawPath(mPath, paint);

            mcanvasResult.restore();

            Bitmap bmpFinal = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas mcanvasFinal = new Canvas(bmpFinal);

            mcanvasFinal.save();
            mcanvasFinal.drawBitmap(result, 0, 0, null);
            // Drawn over the waves with DST_IN, the circle keeps only the wave pixels inside it.
            // Because greyPaint uses the wave colour, a translucent colour also lowers the waves'
            // opacity.
            mcanvasFinal.drawBitmap(bmpMask, 0, 0, maskPaint);
            mcanvasFinal.restore();


            canvas.drawBitmap(bmpFinal, 0, 0, null);

        } else {

            // Without a mask, the waves are drawn straight onto the view's canvas below the
            // baseline.
            canvas.translate(0, DisplayWaveHeight);

            mPath = calculatePath4(threshHold, threshHoldY);
            canvas.drawPath(mPath, paint);
            mPath = calculatePath4(threshHold1, threshHold1Y);
            canvas.drawPath(mPath, paint);

        }

        canvas.restore();
    }

    public void displayColor(int color) {
        this.color = color;
        // Only paint changes here; greyPaint keeps the colour from the last initView, so the
        // circle mask's alpha does not follow.
        paint.setColor(color);
        invalidate();
    }
}
