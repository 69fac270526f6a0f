/*
 * Looks up the hidden SystemProperties class on every call and invokes its static get or
 * getBoolean. Any reflection or invocation failure falls back to the caller's default.
 */
package com.norvolix.lib;

import java.lang.reflect.Method;

/**
 * 通过反射读取隐藏的 android.os.SystemProperties；读取失败时返回默认值。
 */
public class SystemPropertyReader {

    /** The property value, "" when unset or unreadable. */
    public static String get(String key) {
        return getOrDefault(key, "");
    }

    public static String getOrDefault(String key, String def) {
        try {
            Method m = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            // Passing null as the receiver is how a static method is invoked through reflection.
            return (String) m.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            Method m = Class.forName("android.os.SystemProperties").getMethod("getBoolean", String.class, boolean.class);
            return (Boolean) m.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
