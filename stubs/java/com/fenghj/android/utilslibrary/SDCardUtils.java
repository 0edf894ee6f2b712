// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// the app's external directory path under its second name (see StorageUtils).
package com.fenghj.android.utilslibrary;

public final class SDCardUtils {

    private SDCardUtils() {
    }

    public static String getPublicDirectoryPath(String type) {
        return StorageUtils.getPublicDirectoryPath(type);
    }
}
