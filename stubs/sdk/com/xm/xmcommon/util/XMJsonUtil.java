// Stand-in for the XM SDK's JSON helper (com.xm.xmcommon.util.XMJsonUtil).
package com.xm.xmcommon.util;

import com.google.gson.GsonBuilder;

import java.util.Map;

public class XMJsonUtil {
    public static String mapToJsonNoHtmlEscaping(Map map) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(map);
    }
}
