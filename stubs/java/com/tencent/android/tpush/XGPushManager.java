// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written for this project:
// no push server behind it. Registration needs a connected network; it keeps a device token
// and the registered state in the app's preferences and answers through the callback on the
// main thread, as the SDK does. Unregistration clears them.
package com.tencent.android.tpush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class XGPushManager {

    /** 网络不可用时 onFail 的错误码 */
    public static final int ERROR_NETWORK = -1;

    private static final String PREFS = "tpush_standin";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REGISTERED = "registered";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private XGPushManager() {
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!isNetworkConnected(app)) {
                    if (callback != null) {
                        callback.onFail(null, ERROR_NETWORK, "network unavailable");
                    }
                    return;
                }
                SharedPreferences sp = prefs(app);
                String token = sp.getString(KEY_TOKEN, null);
                if (token == null) {
                    // The token is a random dashless UUID made here, not one assigned by the push
                    // server as in the SDK; it is read back from the preferences on later
                    // registrations until unregisterPush removes it.
                    token = UUID.randomUUID().toString().replace("-", "");
                }
                sp.edit().putString(KEY_TOKEN, token).putBoolean(KEY_REGISTERED, true).apply();
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
            }
        });
    }

    public static void unregisterPush(Context context) {
        unregisterPush(context, null);
    }

    public static void unregisterPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                prefs(app).edit().remove(KEY_TOKEN).putBoolean(KEY_REGISTERED, false).apply();
                if (callback != null) {
                    callback.onSuccess(null, 0);
                }
            }
        });
    }

    /**
     * @return 由推送通知打开时为点击结果，否则为 null
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(XGPushClickedResult.EXTRA_MSG_ID)) {
            return null;
        }
        return new XGPushClickedResult(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @SuppressLint("MissingPermission")
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
