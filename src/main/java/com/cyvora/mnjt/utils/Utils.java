/*
 * Checks whether values of several container and text types are empty or whitespace-only.
 */
package com.cyvora.mnjt.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 判空工具。
 */
public class Utils {

    /**
     * null, an empty CharSequence, Collection, Map, array, JSONObject or JSONArray is empty; any
     * other non-null object is not.
     */
    public static boolean isEmpty(Object o) {
        // The tests run in order. String and StringBuilder fall under CharSequence, and the JSON
        // types are checked by their own length because they are neither collections nor maps.
        if (o == null) return true;
        if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        if (o instanceof JSONObject) return ((JSONObject) o).length() == 0;
        if (o instanceof JSONArray) return ((JSONArray) o).length() == 0;
        // Reflection covers primitive arrays as well as object arrays.
        if (o.getClass().isArray()) return Array.getLength(o) == 0;
        return false;
    }

    /**
     * True when the string is null or only whitespace.
     */
    public static boolean isBlank(String s) {
        // trim removes only characters up to U+0020, so " \t\n" is blank while a string holding a
        // non-breaking space is not.
        return s == null || s.trim().length() == 0;
    }
}
