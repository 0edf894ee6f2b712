// Stand-in for the Tencent street view SDK (com.tencent.tencentmap.streetviewsdk), written for
// this project: a plain view in place of the panorama renderer. It draws the position its
// StreetViewPanorama was given and exposes it as the view's content description ("lat,lng").
package com.tencent.tencentmap.streetviewsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StreetViewPanoramaView extends View {

    private final StreetViewPanorama panorama = new StreetViewPanorama(this);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StreetViewPanoramaView(Context context) {
        this(context, null);
    }

    public StreetViewPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public StreetViewPanorama getStreetViewPanorama() {
        return panorama;
    }

    void onPanoramaChanged() {
        setContentDescription(panorama.describePosition());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String position = panorama.describePosition();
        if (position != null) {
            float y = getHeight() / 2f;
            canvas.drawText(position, getWidth() / 2f, y, textPaint);
            if (panorama.isIndoorGuidanceEnabled()) {
                canvas.drawText("indoor", getWidth() / 2f, y + textPaint.getTextSize() * 1.5f, textPaint);
            }
        }
    }
}
