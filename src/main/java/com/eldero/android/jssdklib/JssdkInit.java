/*
 * Stores the application context and the jssdk server address in static fields, and creates the
 * image cache directory.
 */
package com.eldero.android.jssdklib;

import android.content.Context;

import com.eldero.android.common.AppConfig;

import java.io.File;

/**
 * jssdk初始化：在Application中调用一次
 */
public class JssdkInit {

    /** 应用的Context */
    public static Context appContext;
    /** jssdk服务端根地址 */
    public static String serverUrl;

    /**
     * @param context   应用的Context
     * @param serverUrl jssdk服务端根地址
     */
    public static void init(Context context, String serverUrl) {
        // Keeping the application context rather than the passed one keeps an Activity out of the
        // static field.
        JssdkInit.appContext = context.getApplicationContext();
        JssdkInit.serverUrl = serverUrl;
        // 选图插件把压缩后的图片写入该目录
        new File(AppConfig.IMAGE_CACHE_DIR).mkdirs();
    }
}
