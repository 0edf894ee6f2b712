package com.eldero.android.core;

/**
 * jssdk 录音插件使用的开放平台配置
 */
public class AppConfig {

    /** 录音上传 */
    public static String VOICE_UPLOAD_URL = "http://api.example:8080/jmopen/interfaces/uploadvoice.do";
}
