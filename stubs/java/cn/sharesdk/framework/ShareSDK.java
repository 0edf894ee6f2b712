// Stand-in for ShareSDK (cn.sharesdk.framework), written for this project: there is no share
// service behind it; it keeps the application context that OnekeyShare shares through.
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {

    private static Context context;

    private ShareSDK() {
    }

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * null until initSDK was called
     */
    public static Context getContext() {
        return context;
    }
}
