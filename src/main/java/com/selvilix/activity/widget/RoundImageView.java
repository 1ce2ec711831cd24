/*
 * Draws the image clipped to a rounded rectangle that fills the view. onLayout keeps bounds at the
 * view's current size. draw paints a white rounded rect into a layer as a mask, then draws the
 * normal image through a SRC_IN layer so that only pixels over the mask remain.
 */
package com.selvilix.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    public final Paint imagePaint = new Paint();
    public final Paint maskPaint = new Paint();
    public final RectF bounds = new RectF();
    /**
     * Starts at 90 and becomes pixels once initPaints multiplies it by screen density, e.g. 90 ×
     * 2.0 = 180 px on a density-2 screen.
     */
    public float cornerRadius = 90;

    public RoundImageView(Context context) {
        super(context);
        initPaints();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        imagePaint.setAntiAlias(true);
        // SRC_IN keeps image pixels only where the layer below already holds mask pixels, so the
        // corners outside the rounded rect stay transparent.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        imagePaint.setFilterBitmap(true);

        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setFilterBitmap(true);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        float density = dm.density;
        cornerRadius = cornerRadius * density;
    }

    @Override
    public void draw(Canvas canvas) {
        // Here the mask is created by drawing rounded rect into the bitmap
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
        // The original image is masked with PorterDuff.Mode.SRC_IN to cut the image out of the opaque part of the mask
        canvas.saveLayer(bounds, imagePaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        // Bounds sit at the view's local origin, which matches the canvas coordinates used in
        // draw.
        bounds.set(0, 0, width, height);
    }
}
