/*
 * Clips drawing to a rounded rectangle matching the view's current size on every draw, with the
 * corner radius fixed in pixels when the view is built.
 */
package com.eldero.android.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆角图片: 四角按 cornerRadius 裁圆
 */
public class RoundCornerImageView extends AppCompatImageView {

    // 圆角半径 6dp
    private final float cornerRadius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels once, so at density 3.0 the radius is 18 px. Later density changes
        // are not picked up.
        cornerRadius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is rebuilt each draw from the current width and height, so the corners
        // follow resizing. Reusing the Path and RectF fields avoids allocating during drawing.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        // The clip is undone by restore after the image draws, so only this view's content is
        // rounded.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
