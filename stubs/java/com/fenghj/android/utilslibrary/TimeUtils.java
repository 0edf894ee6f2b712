// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// formats a millisecond time as "yyyy-MM-dd HH:mm".
package com.fenghj.android.utilslibrary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
