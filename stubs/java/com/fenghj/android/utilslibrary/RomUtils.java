// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// tells MIUI and Flyme apart from the system properties / build display id.
package com.fenghj.android.utilslibrary;

import android.os.Build;

import java.lang.reflect.Method;

public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isMIUI() {
        return getSystemProperty("ro.miui.ui.version.name").length() > 0;
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * 第一类厂商系统：MIUI
     */
    public static boolean isPrimaryVendorRom() {
        return isMIUI();
    }

    /**
     * 第二类厂商系统：Flyme
     */
    public static boolean isSecondaryVendorRom() {
        return isFlyme();
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value != null ? value.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
