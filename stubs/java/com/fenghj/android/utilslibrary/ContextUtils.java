// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// the application context under its second name (set by Utils.init).
package com.fenghj.android.utilslibrary;

import android.content.Context;

public final class ContextUtils {

    private ContextUtils() {
    }

    public static Context getContext() {
        return Utils.getContext();
    }
}
