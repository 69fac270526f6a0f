/*
 * Pure pass-through; the emptiness rule lives entirely in mnjt Utils.isEmpty.
 */
package unnamed;

/**
 * Null or empty, as com.cyvora.mnjt.utils.Utils.isEmpty tells.
 */
public class EmptyUtils {

    public static boolean isEmpty(Object o) {
        return com.cyvora.mnjt.utils.Utils.isEmpty(o);
    }
}
