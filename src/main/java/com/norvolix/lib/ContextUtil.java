/*
 * Null check on a Context, used by the power-mode providers before they reach system services.
 */
package com.norvolix.lib;

import android.content.Context;

public class ContextUtil {
    public static boolean isContextValid(Context context) {
        return context != null;
    }
}
