/*
 * isNull is a plain null test and isBlank goes through ObjectChecks. isEmpty is TextUtils's check,
 * true for null or length zero.
 */
package unnamed;

import android.text.TextUtils;

public class ObjectUtils {

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isBlank(String s) {
        return ObjectChecks.isBlank(s);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
