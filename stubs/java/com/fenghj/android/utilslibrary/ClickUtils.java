// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// repeat-tap guard; true means the tap came within 500 ms of the previous one.
package com.fenghj.android.utilslibrary;

import android.os.SystemClock;

public final class ClickUtils {

    private static final long INTERVAL = 500;
    private static long lastClickTime = -1;

    private ClickUtils() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime >= 0 && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
