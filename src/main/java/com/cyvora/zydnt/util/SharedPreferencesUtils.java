/*
 * Reads and writes the private "share_data" file, picking the put or get by the runtime type of
 * the value or the default. A key must therefore be read with a default of the same type it was
 * written with.
 */
package com.cyvora.zydnt.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，值的类型由参数（默认值）的类型决定；其他类型按 toString 存为字符串。
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Double, String and every other type are stored as text, so 1.5d is stored as "1.5".
            // A null value is passed to putString as null, which the editor treats as removing the
            // key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object def) {
        SharedPreferences sp = sp(context);
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        // With a null default, or one of any other type, the key is read as a string, so reading a
        // stored Integer this way throws ClassCastException.
        return sp.getString(key, def == null ? null : def.toString());
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
