/*
 * Forwards blank checks to mnjt Utils.isBlank and empty checks to EmptyUtils.
 */
package unnamed;

public class ObjectChecks {

    public static boolean isBlank(String s) {
        return com.cyvora.mnjt.utils.Utils.isBlank(s);
    }

    public static boolean isEmpty(Object o) {
        return EmptyUtils.isEmpty(o);
    }
}
