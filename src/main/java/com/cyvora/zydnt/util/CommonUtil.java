/*
 * Typed get and put helpers over one private preferences file. Every call looks up the application
 * context afresh, so without a context a write does nothing and a read returns the caller's
 * default.
 */
package com.cyvora.zydnt.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvora.mnjt.UnionApplication;

/**
 * 应用的 "sys" SharedPreferences 存储（AppCompatMMKV 同时写入这里与 MMKV，读取时优先这里）。
 * 存取方法使用 UnionApplication 的 Context；Application 创建前写入不生效，读取返回默认值。
 */
public class CommonUtil {
    /**
     * Any other code that opens this store uses the same file name, so renaming it strands values
     * that are already saved.
     */
    private static final String SYS_SHARE = "sys";

    /** The "sys" store of the context's app, or null without a context. */
    public static SharedPreferences getSysShare(Context context) {
        // Android caches one SharedPreferences instance per file name, so repeated lookups are
        // cheap after the first load.
        return context == null ? null : context.getSharedPreferences(SYS_SHARE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return getSysShare(UnionApplication.getContext());
    }

    public static void addSysIntMap(String key, int value) {
        SharedPreferences sp = sp();
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this already sees the new value.
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    public static int getSysIntMap(String key, int def) {
        SharedPreferences sp = sp();
        // If the key was saved with another type, getInt throws ClassCastException instead of
        // returning def.
        return sp == null ? def : sp.getInt(key, def);
    }

    public static void addSysLongMap(String key, long value) {
        SharedPreferences sp = sp();
        if (sp != null) sp.edit().putLong(key, value).apply();
    }

    public static long getSysLongMap(String key, long def) {
        SharedPreferences sp = sp();
        return sp == null ? def : sp.getLong(key, def);
    }

    public static void addSysBoolMap(String key, boolean value) {
        SharedPreferences sp = sp();
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    public static boolean getSysBoolMap(String key, boolean def) {
        SharedPreferences sp = sp();
        return sp == null ? def : sp.getBoolean(key, def);
    }

    public static void addSysMap(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    public static String getSysMap(String key, String def) {
        SharedPreferences sp = sp();
        return sp == null ? def : sp.getString(key, def);
    }

    public static void removeSysMap(String key) {
        SharedPreferences sp = sp();
        // Removing a key that is absent leaves the file unchanged.
        if (sp != null) sp.edit().remove(key).apply();
    }
}
