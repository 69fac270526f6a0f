/*
 * Keeps one instance per exact class in a static map guarded by the class lock, so concurrent
 * first calls build only one instance.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of per-class singletons: getInstance(C.class) makes one C through its no-arg constructor
 * and returns that same one afterwards.
 */
public class BaseSingleton {

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    public static synchronized <T> T getInstance(Class<T> clazz) {
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            try {
                instance = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // Nothing is stored when construction fails, so a later call tries the constructor
                // again.
                throw new IllegalStateException(e);
            }
            INSTANCES.put(clazz, instance);
        }
        return clazz.cast(instance);
    }
}
