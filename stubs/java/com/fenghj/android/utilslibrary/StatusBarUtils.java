// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// status bar height, colour, translucency and dark icons (MIUI / Flyme / Android 6+).
package com.fenghj.android.utilslibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏颜色；dark 为 true 时图标文字为深色
     */
    public static void setColor(Activity activity, int color, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        setStatusBarMode(activity, dark);
    }

    /**
     * 按系统选择方式设置状态栏深色（dark=true）或浅色图标文字
     */
    public static boolean setStatusBarMode(Activity activity, boolean dark) {
        if (RomUtils.isMIUI()) {
            return setMIUIStatusBarDarkText(activity, dark);
        } else if (RomUtils.isFlyme()) {
            return setFlymeStatusBarDarkText(activity, dark);
        }
        return setStatusBarDarkText(activity, dark);
    }

    /**
     * Android 6.0 以上的浅色状态栏标志
     */
    public static boolean setStatusBarDarkText(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    /**
     * MIUI：Window.setExtraFlags(EXTRA_FLAG_STATUS_BAR_DARK_MODE)，新版 MIUI 还需要 Android 6.0 的标志
     */
    public static boolean setMIUIStatusBarDarkText(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, dark ? darkFlag : 0, darkFlag);
            result = true;
        } catch (Exception e) {
            // 不是 MIUI 的窗口
        }
        return setStatusBarDarkText(activity, dark) || result;
    }

    /**
     * Flyme：WindowManager.LayoutParams.meizuFlags 的 MEIZU_FLAG_DARK_STATUS_BAR_ICON 位
     */
    public static boolean setFlymeStatusBarDarkText(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return setStatusBarDarkText(activity, dark);
        }
    }
}
