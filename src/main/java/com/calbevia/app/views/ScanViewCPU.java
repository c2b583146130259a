/*
 * Paints a base image over the layout's children, then a band image and a dots image revealed
 * below a moving scan line, both clipped to a circle from a mask bitmap. initView loads the
 * bitmaps and builds the mask but starts nothing, so a caller must call a startAnimation method
 * for the line to move. The animator runs once, sets the line's height and invalidates on each
 * frame, and dispatchDraw reads that height. Before the first start the line sits at y = 0, so
 * nearly all dots show. Detaching recycles the bitmaps and cancels the animator; reattaching
 * rebuilds the bitmaps through initView.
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
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import hb.com.calbevia.app.R;

public class ScanViewCPU extends RelativeLayout {

    private ValueAnimator anim;
    private Bitmap bmpMask, bmpScanningDots, bmpRoundPhone, bmpTopTrans;
    Context mContext;
    Paint maskPaint, defaultPaint, maskPaintOut, ScanningPaint;
    /**
     * The scan line's y in base-image pixels, equal to maxHeight minus the animated value.
     */
    private Integer calculatedHeightForTopTrans = 0;
    private int maxHeight, maxWidth;
    private float calculatedScale = 1, maxScale = 2.0f;
    Bitmap result1;

    public ScanViewCPU(Context context) {
        super(context);
        initView(context);
    }

    public ScanViewCPU(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScanViewCPU(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaintOut = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT clears destination pixels wherever the source is opaque; dispatchDraw uses it
        // with a rectangle to erase the dots above the line.
        maskPaintOut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultPaint.setColor(context.getResources().getColor(android.R.color.white));
        ScanningPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bmpRoundPhone = BitmapFactory.decodeResource(getResources(), R.drawable.mobile_blank);
        bmpTopTrans = BitmapFactory.decodeResource(getResources(), R.drawable.top_trans);
        bmpScanningDots = BitmapFactory.decodeResource(getResources(), R.drawable.mobile_dot);

        // Every layer is drawn at (0, 0) without scaling, so the base image's size bounds the
        // line, the dots and the mask.
        maxHeight = bmpRoundPhone.getHeight();
        maxWidth = bmpRoundPhone.getWidth();


        // The mask is a white circle centred in the base image, with a radius of half its width;
        // the transparent corners are what DST_IN removes.
        bmpMask = Bitmap.createBitmap(bmpRoundPhone.getWidth(), bmpRoundPhone.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mcanvas = new Canvas(bmpMask);
        mcanvas.save();
        mcanvas.drawCircle((bmpRoundPhone.getWidth() / 2), (bmpRoundPhone.getHeight() / 2), bmpRoundPhone.getWidth() / 2, defaultPaint);
        mcanvas.restore();
    }

    @Override
    public void startAnimation(Animation animation) {
        // The view Animation is not run; only its duration and interpolator are used to start the
        // scan line.
        startAnimation(animation.getDuration(), animation.getInterpolator());
    }

    @SuppressLint("NewApi")
    public void startAnimation(long duration, Interpolator mInterpolator) {
        if (mInterpolator == null) {
            mInterpolator = new LinearInterpolator();
        }
        // With no repeat count, v runs from 0 to maxHeight once. With a linear interpolator the
        // line rises from the bottom to y = 0 and stays there, because the final value is kept
        // after the end.
        anim = ValueAnimator.ofInt(0, maxHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {


            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For example, with maxHeight 400 and v 100, the line is at y = 300.
                calculatedHeightForTopTrans = maxHeight - ((Integer) animation.getAnimatedValue());
                {
                    // v is mapped onto 0..maxScale: 100 * 2 / 400 = 0.5. A value of 0, at the
                    // start, becomes 1.
                    calculatedScale = (((Integer) animation.getAnimatedValue()) * maxScale) / maxHeight;
                    calculatedScale = calculatedScale <= 0 ? 1 : calculatedScale;
                }
                invalidate();
            }
        });
        anim.setDuration(duration);
        anim.setInterpolator(mInterpolator);
        anim.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        canvas.drawBitmap(bmpRoundPhone, 0, 0, null);

        /*create new bitmap with the size of the scanned image, this bitmap will be drawn on canvas*/
        result1 = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        /*Bitmap loaded into new canvas*/
        Canvas mcanvas1 = new Canvas(result1);
        mcanvas1.save();
        mcanvas1.drawBitmap(bmpScanningDots, 0, 0, null);
        /*erase the dots above the scan line*/
        mcanvas1.drawRect(0, 0, maxWidth, calculatedHeightForTopTrans + 5, maskPaintOut);
        mcanvas1.restore();


        // The composite is sized to the base image so that the mask lines up with it pixel for
        // pixel.
        Bitmap result2 = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);

        Canvas mcanvas2 = new Canvas(result2);
        mcanvas2.save();
        /*Draw top transparent image at the current scan position*/
        mcanvas2.drawBitmap(bmpTopTrans, 0, calculatedHeightForTopTrans, null);

        /*Draw scan dots*/
        mcanvas2.drawBitmap(result1, 0, 0, null);

        /*Apply round mask, which uses maskPaint*/
        mcanvas2.drawBitmap(bmpMask, 0, 0, maskPaint);
        mcanvas2.restore();

        // Only the band and the dots are clipped to the circle; the base image drawn above stays
        // unmasked.
        canvas.drawBitmap(result2, 0, 0, null);


        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach: the bitmaps that onDetachedFromWindow released are
        // made again.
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
        // anim is null if startAnimation was never called, since initView does not create it.
        if (anim != null) {
            anim.cancel();
        }
        if (result1 != null) {
            result1.recycle();
        }
        super.onDetachedFromWindow();
    }
}
