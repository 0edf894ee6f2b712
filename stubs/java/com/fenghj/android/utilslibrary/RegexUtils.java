// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// mobile number / e-mail patterns and the illegal-input (emoji) check.
package com.fenghj.android.utilslibrary;

import java.util.regex.Pattern;

public final class RegexUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private RegexUtils() {
    }

    /**
     * 大陆手机号码（11 位，1 开头）
     */
    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /**
     * 含有表情符号的输入视为非法
     */
    public static boolean isIllegalInput(String s) {
        return StringUtils.containsEmoji(s);
    }
}
