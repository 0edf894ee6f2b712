// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// MD5 digest of a UTF-8 string as lower-case hex.
package com.fenghj.android.utilslibrary;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static String encrypt(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
