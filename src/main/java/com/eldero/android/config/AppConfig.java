/*
 * Two global flags set at startup and read elsewhere; both default to false.
 */
package com.eldero.android.config;

/**
 * 应用启动时设置的配置（不读设备信息，Application 中使用时无需任何权限）
 */
public class AppConfig {

    /** 厂商状态栏适配开关（应用启动时设置） */
    public static boolean primaryFlag;
    public static boolean secondaryFlag;
}
