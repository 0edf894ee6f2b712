// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// the app's directories on external storage (Android/data/<package>/files/<type>, or .../cache
// for an empty type); no permission needed. Paths have no trailing "/".
package com.fenghj.android.utilslibrary;

import android.content.Context;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * @param type Environment.DIRECTORY_* 之一，"" 表示缓存目录
     * @return 目录，外部存储不可用时为 null
     */
    public static File getPublicDirectory(String type) {
        Context context = Utils.getContext();
        if (type == null || type.length() == 0) {
            return context.getExternalCacheDir();
        }
        return context.getExternalFilesDir(type);
    }

    /**
     * @return 目录路径，外部存储不可用时为 ""
     */
    public static String getPublicDirectoryPath(String type) {
        File dir = getPublicDirectory(type);
        return dir != null ? dir.getAbsolutePath() : "";
    }

    public static String getDirPath(String type) {
        return getPublicDirectoryPath(type);
    }

    public static String getDirectoryPath(String type) {
        return getPublicDirectoryPath(type);
    }
}
