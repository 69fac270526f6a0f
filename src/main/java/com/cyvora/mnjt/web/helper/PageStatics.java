package com.cyvora.mnjt.web.helper;

import org.json.JSONObject;

/**
 * H5 页面上报的统计信息（原样保存页面传来的 JSON）。
 */
public class PageStatics {
    private final JSONObject data;

    public PageStatics(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public String get(String key) {
        return data.optString(key);
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
