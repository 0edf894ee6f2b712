// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// a request token: the name-based (MD5) UUID of the seed plus this device's id.
package com.fenghj.android.utilslibrary;

import java.nio.charset.Charset;
import java.util.UUID;

public final class TokenUtils {

    private TokenUtils() {
    }

    public static String createToken(String seed) {
        String name = seed + DeviceUtils.getDeviceId();
        return UUID.nameUUIDFromBytes(name.getBytes(Charset.forName("UTF-8"))).toString();
    }
}
