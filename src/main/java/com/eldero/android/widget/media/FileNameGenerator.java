/*
 * Formats the current time as a digit-only file name and formats a millisecond duration as minutes
 * and seconds.
 */
package com.eldero.android.widget.media;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件名与时长格式化
 */
public class FileNameGenerator {

    /**
     * 以当前时间生成文件名（不含扩展名），如 20180518153045123
     */
    public static String createName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /**
     * 毫秒时长格式化为 分:秒，如 01:05
     */
    public static String formatDuration(int ms) {
        // Integer division drops leftover milliseconds, and minutes are not capped at 59: 3725000
        // ms gives 3725 s, shown as 62:05.
        int seconds = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
