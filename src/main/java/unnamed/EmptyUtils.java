package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null, or an empty text, array, collection or map.
 */
public class EmptyUtils {

    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        return o.getClass().isArray() && Array.getLength(o) == 0;
    }
}
