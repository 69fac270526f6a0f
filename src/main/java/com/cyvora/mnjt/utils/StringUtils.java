/*
 * Null-tolerant string helpers: comparisons return false, or treat two nulls as equal, instead of
 * throwing.
 */
package com.cyvora.mnjt.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * null 安全的字符串比较。
 */
public class StringUtils {

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls are equal; a null and a non-null are not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean startsWithIgnoreCase(String s, String prefix) {
        return s != null && prefix != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean startsWithAny(String s, String... prefixes) {
        if (s == null || prefixes == null) return false;
        // Null entries are skipped, and the first matching prefix ends the loop.
        for (String p : prefixes) {
            if (p != null && s.startsWith(p)) return true;
        }
        return false;
    }

    public static boolean endsWithAny(String s, String... suffixes) {
        if (s == null || suffixes == null) return false;
        for (String p : suffixes) {
            if (p != null && s.endsWith(p)) return true;
        }
        return false;
    }

    /**
     * Lower case in the root locale; null becomes "" so the result can be a switch subject.
     */
    public static String lowerCase(String s) {
        // Locale.ROOT keeps the result the same whatever the device locale, which matters for keys
        // compared in switch cases.
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
