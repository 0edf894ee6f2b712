// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// true when this call comes within the interval (default 500 ms) of the previous one.
package com.fenghj.android.utilslibrary;

import android.os.SystemClock;

public final class DoubleClickUtils {

    private static long lastTime = -1;

    private DoubleClickUtils() {
    }

    public static boolean isDoubleClick() {
        return isDoubleClick(500);
    }

    public static synchronized boolean isDoubleClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        boolean twice = lastTime >= 0 && now - lastTime < intervalMs;
        lastTime = now;
        return twice;
    }
}
