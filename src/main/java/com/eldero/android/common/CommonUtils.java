/*
 * Small helpers: the package name used as the app id, and reading a whole stream into a UTF-8
 * string.
 */
package com.eldero.android.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * 应用标识：即应用的包名
     */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /**
     * 把输入流按UTF-8读成字符串，读完后关闭流
     */
    public static String streamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            // Copies in 1024-byte chunks until read returns -1; the finally closes the stream even
            // when a read throws.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        // Decoding happens once, after every byte is collected, so a multi-byte character split
        // across two chunks still decodes correctly.
        return out.toString("UTF-8");
    }
}
