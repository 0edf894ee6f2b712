// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// key/value settings kept in the app's SharedPreferences file.
package com.fenghj.android.utilslibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static SPUtils instance;
    private final SharedPreferences sp;
    private final Context context;

    private SPUtils(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(context.getPackageName() + "_utils", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        // 应用（进程）换了就重新取，不沿用上一个应用的设置
        if (instance == null || instance.context != Utils.getContext()) {
            instance = new SPUtils(Utils.getContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * 按值的类型保存；null 删除该键
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * 按默认值的类型读取；默认值为 null 时返回保存的值（没有则为 null）
     */
    public Object get(String key, Object defValue) {
        if (defValue instanceof String) {
            return sp.getString(key, (String) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        Object value = sp.getAll().get(key);
        return value != null ? value : defValue;
    }
}
