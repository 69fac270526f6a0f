/*
 * Adds common and caller-supplied query parameters to http and https links, without overriding any
 * parameter already in the link.
 */
package com.cyvora.mnjt.web.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvora.mnjt.biztool.CommonParams;
import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.web.Constants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 给 H5 链接拼接参数。
 */
public class H5UrlHelper {

    /**
     * 只处理 http/https 链接：needCommonParams 为 true 时先放入公共参数，再放入 params；
     * 链接里已有的参数不会重复添加。
     */
    public static String appendH5Url(String url, boolean needCommonParams, LinkedHashMap<String, String> params) {
        if (TextUtils.isEmpty(url) || !StringUtils.startsWithAny(url, Constants.HTTP, Constants.HTTPS)) {
            return url;
        }
        Map<String, String> all = new LinkedHashMap<>();
        if (needCommonParams) {
            // Common params go in first; a caller param with the same key replaces the value but
            // keeps the earlier position in the order.
            all.putAll(CommonParams.getMainParamMap());
        }
        if (params != null) {
            all.putAll(params);
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key) || uri.getQueryParameter(key) != null) {
                continue;
            }
            builder.appendQueryParameter(key, entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }
}
