/*
 * Wraps the JSON statistics a page reports and keeps the object as given; toString returns its
 * JSON text.
 */
package com.cyvora.mnjt.web.helper;

import org.json.JSONObject;

/**
 * H5 页面上报的统计信息（原样保存页面传来的 JSON）。
 */
public class PageStatics {
    private final JSONObject data;

    public PageStatics(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
