/*
 * Null-tolerant string helpers: startsWith is false when either string is null, and nullToEmpty
 * maps null to an empty string.
 */
package unnamed;

import android.text.TextUtils;

public class StringHelper {

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
