/*
 * Writes debug messages and exceptions to LG under the fixed tag "Bijection", passing each
 * exception along with its string form.
 */
package unnamed;

import com.cyvora.mnjt.utils.LG;

public class Logger {

    private static final String TAG = "Bijection";

    public static void log(String msg) {
        LG.d(TAG, msg);
    }

    public static void logException(Exception e) {
        LG.e(TAG, String.valueOf(e), e);
    }
}
