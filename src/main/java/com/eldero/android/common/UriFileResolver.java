/*
 * Turns a picker Uri into a File in three tries: the path of a file Uri, then the DATA column from
 * the content resolver, then a copy of the stream into the cache directory.
 */
package com.eldero.android.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把相册等返回的Uri转换成本地文件
 */
public class UriFileResolver {

    /**
     * file:// 直接取路径；content:// 先查媒体库的文件路径，查不到时把内容复制到缓存目录
     */
    public static File getFile(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the provider did not supply the DATA column, and
                // the path then stays null.
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        // A path that no longer exists, or that this process cannot see, falls through to copying.
        if (path != null && new File(path).exists()) {
            return new File(path);
        }
        // 没有可读的文件路径：复制一份到缓存目录
        File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // openInputStream may return null; the loop is then skipped and an empty file is
            // returned.
            while (in != null && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
