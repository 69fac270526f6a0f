/*
 * Builds preset load-hint configs by type number: type 1 sets only the error layout, and any other
 * type builds an empty config.
 */
package com.cyvora.mnjt.web.loadhintimplconfig;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.web.loadhintimpl.config.LoadHintConfig;

/**
 * 加载提示配置的预设。
 */
public class ConfigFactory {

    /**
     * 1：网页（加载中由过渡层显示，这里只配出错提示）；其他：不显示提示。
     */
    public static LoadHintConfig getConfig(int type) {
        LoadHintConfig.Builder builder = new LoadHintConfig.Builder();
        if (type == 1) {
            builder.setErrorResId(R.layout.layout_load_hint_error);
        }
        return builder.build();
    }
}
