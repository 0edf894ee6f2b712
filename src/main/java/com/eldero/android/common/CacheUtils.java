/*
 * Turns server text into a JSON array and writes text into per-type files in the app's cache
 * directory; the two methods share no state.
 */
package com.eldero.android.common;

import com.fenghj.android.utilslibrary.Utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缓存工具
 */
public class CacheUtils {

    /**
     * 服务端返回的数组可能是数组本身，也可能是装着数组的字符串；空串或无法解析时得到空数组
     */
    public static JSONArray toJsonArray(String json) {
        // Any text that org.json cannot parse as an array, including an empty string or a JSON
        // object, lands in the catch, and the caller gets a new empty array instead of an
        // exception.
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * 把内容写入应用缓存目录下的 cache_&lt;type&gt; 文件，覆盖旧内容
     */
    public static void save(String content, int type) {
        // Type 3 writes cache_3. FileOutputStream truncates the file on open, so each save
        // replaces the whole earlier content.
        File file = new File(Utils.getContext().getCacheDir(), "cache_" + type);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
