// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// one reusable short toast on the main thread.
package com.fenghj.android.utilslibrary;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast toast;

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        showShort(text);
    }

    public static void show(int resId) {
        showShort(resId);
    }

    public static void showShort(int resId) {
        showShort(Utils.getContext().getText(resId));
    }

    public static void showShort(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showNow(text);
                }
            });
        }
    }

    /**
     * 取消正在显示的吐司
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static void showNow(CharSequence text) {
        cancel();
        toast = Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
