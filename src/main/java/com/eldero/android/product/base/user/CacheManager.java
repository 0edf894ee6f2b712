/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external one. Both operations walk the directory trees recursively. getCacheSize adds up
 * file lengths and formats the total in 1024-based units. clearAllCache empties the directories
 * but leaves them in place.
 */
package com.eldero.android.product.base.user;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存：内部缓存目录与外部缓存目录
 */
public class CacheManager {

    /**
     * @return 缓存大小，如 "0K"、"1.25MB"
     */
    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir may return null, and getFolderSize counts null as 0 bytes.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    //删除目录下的内容（保留目录本身）
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Empties a subdirectory before deleting it, since a directory that still has
                // entries cannot be deleted. Failures from delete are ignored.
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null) {
            return size;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return size;
        }
        // Only file lengths are counted. Directories add nothing of their own.
        for (File child : children) {
            if (child.isDirectory()) {
                size += getFolderSize(child);
            } else {
                size += child.length();
            }
        }
        return size;
    }

    /**
     * Divides by 1024 at each step and stops at the first unit where the value is under 1024.
     * Example: 1,310,720 bytes is 1280 KB, then 1.25 MB, so it returns "1.25MB". Anything under
     * 1024 bytes returns "0K".
     */
    private static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Rounds half up to two decimal places. toPlainString keeps the result out of exponent
            // notation.
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
