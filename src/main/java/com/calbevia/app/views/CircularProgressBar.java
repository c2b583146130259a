/*
 * Draws a circular gauge: a full-length track arc with a progress arc laid over it from the same
 * start angle, centred in the view and fitted to its shorter side. initView reads the XML
 * attributes and builds the two stroke paints and the optional mask. onMeasure stores the size and
 * fits the mask to the width, and dispatchDraw rebuilds both arcs on each draw. The progress arc's
 * length is calculated_sweep_angle, which initView, startAnimation and setCalculatedSweepAngle
 * set, so startAnimation grows the arc from nothing to the stored percentage.
 */
package com.calbevia.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

import hb.com.calbevia.app.R;

public class CircularProgressBar extends View {
    /**
     * Stroke paint for the progress arc, coloured by color and sized by stroke_width.
     */
    Paint paint;
    /**
     * Its DST_OUT mode makes the mask's opaque pixels erase the arcs drawn before it.
     */
    Paint maskPaint;
    Path mPath;
    /**
     * Stroke paint for the full-length track arc drawn beneath the progress arc.
     */
    Paint greyPaint;
    private Bitmap bmpMask;
    private int viewWidth;
    private int viewHeight;
    /**
     * Not clamped: a value of 150 gives a progress arc 1.5 times sweep_angle.
     */
    private int progressPercentage;
    private int stroke_width;
    private int color;
    private int greyColor;
    /**
     * Angles are in degrees, measured clockwise from the 3 o'clock position: start 135 with sweep
     * 270 runs from lower left round to lower right and leaves a gap at the bottom.
     */
    private float start_angle;
    private  float sweep_angle;
    /**
     * Degrees of the progress arc actually drawn, as the percentage share of sweep_angle.
     */
    private float calculated_sweep_angle;
    private int maskImageResource;

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CircularProgressBar(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With no attrs (the view built in code) every value takes its default below.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0);
        try {
            // read the attributes declared for CircularProgressBar in attrs.xml
            progressPercentage = typedArray.getInt(R.styleable.CircularProgressBar_percentage, 0);
            stroke_width = typedArray.getDimensionPixelSize(R.styleable.CircularProgressBar_strokeWidth, 20);
            color = typedArray.getInt(R.styleable.CircularProgressBar_progressColor, context.getResources().getColor(android.R.color.darker_gray));
            start_angle = typedArray.getFloat(R.styleable.CircularProgressBar_startAngle, 135);
            sweep_angle = typedArray.getFloat(R.styleable.CircularProgressBar_sweepAngle, 270);
            maskImageResource = typedArray.getResourceId(R.styleable.CircularProgressBar_maskImage, -1);
            greyColor = typedArray.getInt(R.styleable.CircularProgressBar_trackColor, context.getResources().getColor(android.R.color.darker_gray));

        } finally {
            typedArray.recycle();
        }

        // A view that is never animated shows its progress at once: 40 percent gives 40 * 270 /
        // 100 = 108 degrees.
        calculated_sweep_angle = (progressPercentage * sweep_angle / 100);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(stroke_width);
        // SQUARE caps extend each arc end by half the stroke width past its angle.
        paint.setStrokeCap(Paint.Cap.SQUARE);

        greyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greyPaint.setStyle(Paint.Style.STROKE);
        greyPaint.setColor(greyColor);
        greyPaint.setStrokeWidth(stroke_width);
        greyPaint.setStrokeCap(Paint.Cap.SQUARE);

        // getResourceId falls back to -1 when the attribute is absent, so no bitmap is loaded and
        // dispatchDraw draws straight to the canvas.
        if (maskImageResource > 0) {
            bmpMask = BitmapFactory.decodeResource(getResources(), maskImageResource);
        }

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void startAnimation(Animation animation) {
        // Overrides View.startAnimation, so the Animation is not applied to the view: only its
        // duration and interpolator drive the arc animation below.
        startAnimation(animation.getDuration(), animation.getInterpolator());
    }

    public void startAnimation(long duration, Interpolator mInterpolator) {
        Interpolator interpolator = mInterpolator == null ? new AccelerateDecelerateInterpolator() : mInterpolator;
        // Runs from 0 up to progressPercentage as read at this call, so a later setProgress does
        // not change an animation already running.
        ValueAnimator anim = ValueAnimator.ofFloat(0, progressPercentage);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Float Percentage = ((Float) animation.getAnimatedValue());
                // At 25 percent with a 270 degree sweep the arc is 67.5 degrees; invalidate then
                // redraws with that angle.
                calculated_sweep_angle = Percentage * sweep_angle / 100;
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The mask is rescaled to the measured width with its aspect ratio kept, and replaces the
        // previous bitmap. A zero width leaves it as it is.
        if (bmpMask != null && viewWidth > 0)
            bmpMask = getResizedBitmap(bmpMask, viewWidth);
    }

    public void setMask(int maskResource) {
        maskImageResource = maskResource;
        this.bmpMask = BitmapFactory.decodeResource(getResources(), maskResource);
        // Before the first measure the width is 0: onMeasure rescales the mask then.
        if (this.bmpMask != null && viewWidth > 0)
            this.bmpMask = getResizedBitmap(bmpMask, viewWidth);
        invalidate();
    }

    public void setStrokeWidth(int stroke_width) {
        this.stroke_width = stroke_width;
        // Both paints share the width so the progress arc covers the track exactly, and the next
        // draw also shrinks the radius by the new width.
        paint.setStrokeWidth(stroke_width);
        greyPaint.setStrokeWidth(stroke_width);
        invalidate();
    }

    public int getStrokeWidth() {
        return stroke_width;
    }

    public void setProgress(int percent) {
        // Only stores the value: the drawn arc follows calculated_sweep_angle, so the new
        // percentage appears after the next startAnimation.
        progressPercentage = percent;
        invalidate();
    }

    public int getProgress() {
        return progressPercentage;
    }

    public void setSweepAngle(float sweep_angle) {
        // The track length changes at once, while the progress arc keeps its degrees until an
        // animation or setCalculatedSweepAngle recomputes them.
        this.sweep_angle = sweep_angle;
        invalidate();
    }

    public float getSweepAngle() {
        return sweep_angle;
    }

    /**
     * Sets the drawn progress arc directly in degrees, without using the percentage.
     */
    public void setCalculatedSweepAngle(float calculated_sweep_angle) {
        this.calculated_sweep_angle = calculated_sweep_angle;
        invalidate();
    }

    public float getCalculatedSweepAngle() {
        return calculated_sweep_angle;
    }

    public void displayColor(int color) {
        // Only the progress arc changes colour; the track keeps greyColor.
        this.color = color;
        this.paint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        int radius;
        // For a 300 x 200 view with stroke 20 the radius is 200 / 2 - 20 / 2 = 90, so the stroke's
        // outer edge touches the shorter side.
        if (viewWidth > viewHeight) {
            radius = viewHeight / 2 - stroke_width / 2;
        } else {
            radius = viewWidth / 2 - stroke_width / 2;
        }
        Path mPathGrey = new Path();
        // Both arcs share these bounds: a square of side 2 * radius centred in the view.
        mPathGrey.addArc(new RectF((float) viewWidth / 2 - radius, (float) viewHeight / 2 - radius, (float) viewWidth / 2 + radius, (float) viewHeight / 2 + radius), start_angle, sweep_angle);

        Path mPath = new Path();
        mPath.addArc(new RectF((float) viewWidth / 2 - radius, (float) viewHeight / 2 - radius, (float) viewWidth / 2 + radius, (float) viewHeight / 2 + radius), start_angle, calculated_sweep_angle);
        // The arcs go into an offscreen bitmap the size of the mask, so DST_OUT erases only the
        // arcs and not what lies beneath the view. A mask resource that is no bitmap leaves no mask.
        if (bmpMask != null) {
            // The offscreen bitmap has the mask's size and is drawn at 0,0, so arcs outside the
            // mask area are cut off; after onMeasure the mask is as wide as the view.
            Bitmap result = Bitmap.createBitmap(bmpMask.getWidth(), bmpMask.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas mcanvas = new Canvas(result);
            mcanvas.save();
            mcanvas.drawPath(mPathGrey, greyPaint);
            mcanvas.drawPath(mPath, paint);

            mcanvas.drawBitmap(bmpMask, 0, 0, maskPaint);
            mcanvas.restore();

            canvas.drawBitmap(result, 0, 0, null);
            // A new bitmap is made on every draw and released as soon as it has been copied to the
            // canvas.
            result.recycle();
        } else {
            canvas.drawPath(mPathGrey, greyPaint);
            canvas.drawPath(mPath, paint);
        }

        canvas.restore();
    }

    public Bitmap getResizedBitmap(Bitmap bm, int newWidth) {
        Bitmap resizedBitmap = null;
        if (bm != null && !bm.isRecycled()) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            // Keeps the aspect ratio with integer division: a 200 x 100 bitmap scaled to 400 wide
            // becomes 100 * 400 / 200 = 200 high.
            int newHeight = height * newWidth / width;
            // These are target sizes in pixels, not ratios, and createScaledBitmap uses them with
            // filtering off.
            float scaleWidth = ((float) newWidth);
            float scaleHeight = ((float) newHeight);

            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            // "RECREATE" THE NEW BITMAP
            resizedBitmap = Bitmap.createScaledBitmap(bm, (int) scaleWidth, (int) scaleHeight, false);
        }
        // Null when the input is null or already recycled.
        return resizedBitmap;
    }

}
