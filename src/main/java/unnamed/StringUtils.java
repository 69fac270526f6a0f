/*
 * Thin wrappers: isEmpty and isEqual use TextUtils, under which two nulls count as equal, and
 * startsWith defers to StringHelper.
 */
package unnamed;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean startsWith(String s, String prefix) {
        return StringHelper.startsWith(s, prefix);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
