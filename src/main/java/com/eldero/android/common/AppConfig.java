package com.eldero.android.common;

import com.fenghj.android.utilslibrary.StorageUtils;

/**
 * jssdk 与轻应用页面使用的开放平台配置
 */
public class AppConfig {

    /** 轻应用页面是否先向开放平台获取 sdk 配置 */
    public static boolean USE_SDK = true;
    /** 轻应用 sdk 配置（appUrl 换取 key/secret） */
    public static String CONFIG_URL = "http://api.example:8080/jmopen/interfaces/sdkconfig.do";
    /** 图片、视频上传 */
    public static String UPLOAD_URL = "http://api.example:8080/jmopen/interfaces/uploadfile.do";
    /** 上传前压缩图片的缓存目录 */
    public static String IMAGE_CACHE_DIR = StorageUtils.getDirPath("") + "/imagecache/";
}
