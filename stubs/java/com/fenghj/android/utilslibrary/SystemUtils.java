// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// the device model code (Build.MODEL).
package com.fenghj.android.utilslibrary;

import android.os.Build;

public final class SystemUtils {

    private SystemUtils() {
    }

    public static String getDeviceCode() {
        return Build.MODEL;
    }
}
