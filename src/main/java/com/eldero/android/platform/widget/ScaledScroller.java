/*
 * Scroller whose five-argument startScroll multiplies the requested duration by a settable factor,
 * so scrolls started through it run slower or faster.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    /**
     * 1 keeps durations unchanged; for example 2.5 turns a 200 ms scroll into 500 ms, and the
     * product is truncated to int.
     */
    private double scaleFactor = 1;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double factor) {
        this.scaleFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy,
                            int duration) {
        // Scale the received duration by the factor
        super.startScroll(startX, startY, dx, dy,
                (int) (duration * scaleFactor));
    }
}
