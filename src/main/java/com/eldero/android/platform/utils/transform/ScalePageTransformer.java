/*
 * Page transformer that shrinks pages as they move away from the centre; it runs after
 * BasePageTransformer's delegate.
 */
package com.eldero.android.platform.utils.transform;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 页面 缩放效果
 *
 */
public class ScalePageTransformer extends BasePageTransformer {

    /**
     *最小的缩放比例
     */
    private float minScale = 0.85f;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onTransform(View view, float position) {
        final float scaleFactor = minScale;

        int pageWidth = view.getWidth();
        // The pivot starts at the page centre and is moved below for each position range.
        view.setPivotY(view.getHeight() / 2);
        view.setPivotX(pageWidth / 2);
        // Within [-1, 1] the scale is 0.85 + 0.15·(1 − |position|). The pivot moves from the right
        // edge at −1, through the centre at 0, to the left edge at 1, matching the fixed values
        // outside that range. Example: position −0.5 gives scale 0.925 and pivotX at 0.75 of the
        // width.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setPivotX(pageWidth);
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to
            // shrink the page as well
            if (position < 0) {
                // 设置锚点
                view.setPivotX(pageWidth * (0.5f * (1 - position)));
                float scaleX = minScale + (1 - scaleFactor) * (position + 1);
                float scaleY = minScale + (1 - scaleFactor) * (position + 1);
                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
            } else {
                view.setPivotX(pageWidth * (0.5f * (1 - position)));
                float scaleX = minScale + (1 - scaleFactor) * (1 - position);
                float scaleY = minScale + (1 - scaleFactor) * (1 - position);
                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setPivotX(0);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
