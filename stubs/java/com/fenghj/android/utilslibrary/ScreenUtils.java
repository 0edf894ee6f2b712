// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// screen width in pixels from the display metrics.
package com.fenghj.android.utilslibrary;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Utils.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
