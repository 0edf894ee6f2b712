// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// logcat output behind a switch and a global tag set through LogUtils.Builder.
package com.fenghj.android.utilslibrary;

import android.util.Log;

public final class LogUtils {

    private static volatile boolean logSwitch = true;
    private static volatile String globalTag = "LogUtils";

    private LogUtils() {
    }

    public static void debug(String msg) {
        if (logSwitch) {
            Log.d(globalTag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        if (logSwitch) {
            Log.i(globalTag, String.valueOf(msg));
        }
    }

    public static void print(String msg) {
        if (logSwitch) {
            Log.v(globalTag, String.valueOf(msg));
        }
    }

    /**
     * 设置立即生效：new LogUtils.Builder().setLogSwitch(false).setGlobalTag("applog")
     */
    public static class Builder {

        public Builder setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }

        public Builder setGlobalTag(String tag) {
            globalTag = tag;
            return this;
        }
    }
}
