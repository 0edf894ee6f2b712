// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// the settings store under its second name (the same store as SPUtils).
package com.fenghj.android.utilslibrary;

public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    public static SPUtils getInstance() {
        return SPUtils.getInstance();
    }
}
