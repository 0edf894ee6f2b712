// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// the status bar helpers under their second names (delegates to StatusBarUtils).
package com.fenghj.android.utilslibrary;

import android.app.Activity;

public final class BarUtils {

    private BarUtils() {
    }

    public static int getStatusBarHeight() {
        return StatusBarUtils.getStatusBarHeight();
    }

    public static void initStatusBar(Activity activity) {
        StatusBarUtils.setTranslucentStatus(activity);
    }

    public static boolean setDarkText(Activity activity, boolean dark) {
        return StatusBarUtils.setStatusBarDarkText(activity, dark);
    }

    public static boolean setPrimaryVendorDarkText(Activity activity, boolean dark) {
        return StatusBarUtils.setMIUIStatusBarDarkText(activity, dark);
    }

    public static boolean setSecondaryVendorDarkText(Activity activity, boolean dark) {
        return StatusBarUtils.setFlymeStatusBarDarkText(activity, dark);
    }
}
