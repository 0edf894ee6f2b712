// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// an installation UUID, made once and kept in the settings store.
package com.fenghj.android.utilslibrary;

import java.util.UUID;

public final class DeviceInfoUtils {

    private static final String KEY_UUID = "utils_device_uuid";

    private DeviceInfoUtils() {
    }

    public static synchronized String getUUID() {
        SPUtils sp = SPUtils.getInstance();
        String uuid = sp.getString(KEY_UUID, "");
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            sp.put(KEY_UUID, uuid);
        }
        return uuid;
    }
}
