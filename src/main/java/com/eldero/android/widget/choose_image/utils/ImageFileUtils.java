/*
 * Creates an empty .jpg file for a camera shot. It goes in the app's external pictures directory
 * when external storage is mounted, and otherwise in the internal cache directory.
 */
package com.eldero.android.widget.choose_image.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照用的图片文件
 */
public class ImageFileUtils {

    /**
     * 在图片目录（无SD卡时为缓存目录）下新建一个空的jpg文件
     */
    public static File createTempFile(Context context) throws IOException {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        // getExternalFilesDir can return null even when storage reads as mounted, so this check
        // covers both cases.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // File.createTempFile adds random characters after the timestamp prefix, so two calls in
        // the same second still get distinct files.
        return File.createTempFile(name, ".jpg", dir);
    }
}
