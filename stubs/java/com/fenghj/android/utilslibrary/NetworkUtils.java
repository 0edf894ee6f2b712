// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// network availability under the name ShareUsActivity calls (same check as DeviceUtils).
package com.fenghj.android.utilslibrary;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isAvailable() {
        return DeviceUtils.isConnected();
    }
}
