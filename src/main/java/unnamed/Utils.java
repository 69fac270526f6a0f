/*
 * Yet another entry point to the emptiness test in EmptyUtils.
 */
package unnamed;

public class Utils {

    public static boolean isEmpty(Object o) {
        return EmptyUtils.isEmpty(o);
    }
}
