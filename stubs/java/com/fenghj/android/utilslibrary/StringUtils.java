// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// empty check and emoji detection by code point.
package com.fenghj.android.utilslibrary;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * 是否含有表情符号
     */
    public static boolean containsEmoji(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)   // 表情、符号、国旗
                || (cp >= 0x2600 && cp <= 0x27BF)  // 杂项符号、装饰符号
                || (cp >= 0x2300 && cp <= 0x23FF)  // 杂项技术符号（⌚⏰）
                || (cp >= 0x2B00 && cp <= 0x2BFF)  // 箭头与星形（⭐）
                || (cp >= 0xFE00 && cp <= 0xFE0F)  // 变体选择符
                || cp == 0x200D                    // 零宽连接符
                || cp == 0x20E3;                   // 组合键帽
    }
}
