// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// keeps the application context that the other utility classes use.
package com.fenghj.android.utilslibrary;

import android.content.Context;

public final class Utils {

    private static Context context;

    private Utils() {
    }

    /**
     * 初始化，在 Application.onCreate 中调用
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Utils.init(Context) has not been called");
        }
        return context;
    }
}
