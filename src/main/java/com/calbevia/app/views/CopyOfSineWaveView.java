/*
 * Animates a filled wave surface whose level sits at the stored percentage of the view height,
 * with two wave outlines drawn one over the other and clipped to a circle or a rectangle. Each
 * wave has a horizontal shift and an amplitude factor. Every draw and every animator frame moves
 * the shifts left, and each time a shift passes -780 it restarts and that wave's amplitude
 * shrinks. While either amplitude is above zero the view redraws itself every 50 ms, which keeps
 * the waves moving; once both are flat, a reset 3 seconds later restores the first wave's
 * amplitude and the cycle begins again.
 */
package com.calbevia.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

import hb.com.calbevia.app.R;

public class CopyOfSineWaveView extends View {
    Paint paint;
    Path mPath;

    private int viewWidth;
    private int viewHeight;
    private int progressPercentage;
    private int color;
    private int shape_type;
    /**
     * Distance from the top down to the wave line, set in onMeasure as the unfilled share of the
     * height.
     */
    private float DisplayWaveHeight;

    /**
     * threshHold and threshHoldY hold the first wave's shift in pixels and its amplitude factor;
     * threshHold1 and threshHold1Y do the same for the second wave. A factor of 0 draws a flat
     * line.
     */
    float threshHold=0;
    float threshHoldY=0.3f;
    float threshHold1=0;
    float threshHold1Y=0.2f;
    boolean isIncrement=true;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, so both
     * runnables run on that thread.
     */
    Handler resetHandler = new Handler();
    Runnable resetRunnable=new Runnable() {
        @Override
        public void run() {
            // Restores only the first wave's shift and amplitude; the second wave's amplitude
            // stays where it is.
            animationCalculationCompleted();
            invalidate();
        }
    };

    /**
     * Redraws the view while a wave still has amplitude.
     */
    Runnable redrawRunnable=new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    /**
     * Per-step shift of each wave in pixels, so the second wave moves 1.5 times as fast; these are
     * also the values a wave restarts at.
     */
    private float defaultThreshHold=20;
    private float defaultThreshHold1=30;
    /**
     * Amplitude lost on each wrap, so a factor of 0.3 flattens after about ten wraps.
     */
    private float incrementThreshHoldY=0.03f;
    private float incrementThreshHold1Y=0.03f;
    private float maxThreshHold=1.0f;
    private float maxThreshHold1=1.0f;

    public CopyOfSineWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CopyOfSineWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CopyOfSineWaveView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With no attrs (the view built in code) every value takes its default below.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SineWaveView, 0, 0);
        try {
            // read the attributes declared for SineWaveView in attrs.xml
            progressPercentage = typedArray.getInteger(R.styleable.SineWaveView_percentage, 0);
            color = typedArray.getInt(R.styleable.SineWaveView_waveColor, context.getResources().getColor(android.R.color.darker_gray));
            shape_type = typedArray.getInt(R.styleable.SineWaveView_shapeType, 0);

        } finally {
            typedArray.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The paint keeps the default FILL style, so each wave path is filled down to its closing
        // edge at viewHeight.
        paint.setStrokeWidth(1);
    }

    /**
     * Builds the wave from 100 px quadratic segments whose control points alternate at plus and
     * minus 50 * threshHoldY, giving a 200 px period between the start and end points at y =
     * viewHeight.
     */
    private Path calculatePath3(float threshHold, float threshHoldY){
        Path mPath = new Path();
        mPath.moveTo(0, viewHeight);
        mPath.quadTo(-50+(threshHold),(-50)*threshHoldY,0+(threshHold),0);
        mPath.quadTo(50+(threshHold),(50)*threshHoldY,100+(threshHold),0);
        mPath.quadTo(150+(threshHold),(-50)*threshHoldY,200+(threshHold),0);
        mPath.quadTo(250+(threshHold),(50)*threshHoldY,300+(threshHold),0);
        mPath.quadTo(350+(threshHold),(-50)*threshHoldY,400+(threshHold),0);
        mPath.quadTo(450+(threshHold),(50)*threshHoldY,500+(threshHold),0);
        mPath.quadTo(550+(threshHold),(-50)*threshHoldY,600+(threshHold),0);
        mPath.quadTo(650+(threshHold),(50)*threshHoldY,700+(threshHold),0);
        mPath.quadTo(750+(threshHold),(-50)*threshHoldY,800+(threshHold),0);
        mPath.quadTo(850+(threshHold),(50)*threshHoldY,900+(threshHold),0);
        mPath.quadTo(950+(threshHold),(-50)*threshHoldY,1000+(threshHold),0);
        mPath.quadTo(1050+(threshHold),(50)*threshHoldY,1100+(threshHold),0);
        mPath.quadTo(1150+(threshHold),(-50)*threshHoldY,1200+(threshHold),0);
        mPath.quadTo(1250+(threshHold),(50)*threshHoldY,1300+(threshHold),0);
        mPath.quadTo(1350+(threshHold),(-50)*threshHoldY,1400+(threshHold),0);
        mPath.quadTo(1450+(threshHold),(50)*threshHoldY,1500+(threshHold),0);
        mPath.quadTo(1550+(threshHold),(-50)*threshHoldY,1600+(threshHold),0);
        mPath.quadTo(1650+(threshHold),(50)*threshHoldY,1700+(threshHold),viewHeight);

        return mPath;
    }

    private Path calculatePath4(float threshHold, float threshHoldY){
        Path mPath = new Path();
        mPath.moveTo(0,viewHeight);
        // Each 400 px segment bends toward a control point at plus or minus 200 * threshHoldY, and
        // a crest or trough reaches half of that, so at 0.3 it is 30 px. The period is 800 px, and
        // the last segment drops to viewHeight to close the fill.
        mPath.quadTo(-200+(threshHold),(-200)*threshHoldY,0+(threshHold),0);
        mPath.quadTo(200+(threshHold),(200)*threshHoldY,400+(threshHold),0);

        mPath.quadTo(600+(threshHold),(-200)*threshHoldY,800+(threshHold),0);

        mPath.quadTo(1000+(threshHold),(200)*threshHoldY,1200+(threshHold),0);

        mPath.quadTo(1400+(threshHold),(-200)*threshHoldY,1600+(threshHold),viewHeight);

        return mPath;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        float progressHeight=(progressPercentage*viewHeight) /100.0f;

        // At 40 percent of a 500 px view, (100 - 40) * 500 / 100 = 300: the wave line sits 300 px
        // down and the fill covers the lower 200 px.
        DisplayWaveHeight=(((100-progressPercentage)*viewHeight) /100.0f);
    }

    private void animationCalculationCompleted(){
        // threshHoldY restarts at 0.2, below its initial 0.3.
        threshHold =0;
        threshHoldY=0.2f;
        isIncrement =true;
    }

    public void startAnimation(Animation animation) {
        startAnimation(animation.getDuration(), animation.getInterpolator());
    }

    public void startAnimation(long duration, Interpolator mInterpolator) {
        Interpolator interpolator = mInterpolator == null ? new AccelerateDecelerateInterpolator() : mInterpolator;
        // The animated value is never read; the animator only paces frames, and each frame shifts
        // the waves by 20 and 30 px.
        ValueAnimator anim = ValueAnimator.ofFloat(0, 600);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // When the shift passes -780 it wraps back by the drawn wave's 800 px period, and
                // the amplitude drops by 0.03 per wrap until it is clamped at 0.
                if (threshHold <= -780)
                {
                    threshHold = defaultThreshHold;
                    if(threshHoldY>0){
                        threshHoldY-=incrementThreshHoldY;
                    }else{
                        threshHoldY=0;
                    }
                }
                if(threshHold1<=-780){
                    threshHold1=defaultThreshHold1;
                    if (threshHold1Y>0){
                        threshHold1Y-=incrementThreshHold1Y;
                    }else{
                        threshHold1Y=0;
                    }
                }

                // Starting from 0, the first wave reaches -780 after 39 steps of 20 across frames
                // and draws, and the next step brings it back to 0.
                threshHold -= defaultThreshHold;
                threshHold1 -= defaultThreshHold1;
                invalidate();
            }
        });
        anim.setDuration(duration);
        anim.setInterpolator(interpolator);
        anim.start();
    }

    public void startAnimation(long duration) {
        startAnimation(duration, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Each draw also advances the waves, with the same step sizes as the animator, so they
        // keep moving after the animator ends.
        if (threshHold<=-780)
        {
            threshHold=20;
            if(threshHoldY>0){
                threshHoldY-=0.03;
            }else{
                threshHoldY=0;
            }
        }
        if(threshHold1<=-780){
            threshHold1=30;
            if (threshHold1Y>0){
                threshHold1Y-=0.03;
            }else{
                threshHold1Y=0;
            }
        }

        threshHold-=20;
        threshHold1-=30;

        super.dispatchDraw(canvas);
        canvas.save();
        // shape_type 1 clips to the largest centred circle; any other value clips to the view
        // rectangle, extended 100 px above the top.
        if (shape_type==1) {
            Path clipPath = new Path();
            int radius = viewWidth<=viewHeight?viewWidth/2:viewHeight/2;
            clipPath.addCircle(viewWidth/2, viewHeight/2, radius, Path.Direction.CW);
            canvas.clipPath(clipPath, Region.Op.INTERSECT);
        }else {
            canvas.clipRect(0, -100, viewWidth, viewHeight, Region.Op.INTERSECT);
        }
        // Moves the wave's y = 0 line down to the surface level computed in onMeasure.
        canvas.translate(0,DisplayWaveHeight);
        mPath = calculatePath4(threshHold,threshHoldY);
        canvas.drawPath(mPath, paint);
        // The second wave is drawn over the first with the same paint, and their different shifts
        // and amplitudes make the overlap change from frame to frame.
        mPath = calculatePath4(threshHold1,threshHold1Y);
        canvas.drawPath(mPath, paint);
        canvas.restore();
        Log.i("threshHold", threshHold+"");
        // While either wave has amplitude the 50 ms redraw loop continues, and each redraw shifts
        // the waves again.
        if (threshHold1Y>0.0 || threshHoldY>0.0)
        {
            // One pending redraw at a time, however many draws came in between.
            resetHandler.removeCallbacks(redrawRunnable);
            resetHandler.postDelayed(redrawRunnable,50);
        }
        else{
            // Once both waves are flat, each draw posts another reset, and restoring the first
            // amplitude to 0.2 restarts the redraw loop.
            resetHandler.postDelayed(resetRunnable,3000);
        }
    }
}
