package com.norvolix.lib;

import android.content.Context;

/**
 * One implementation per vendor, picked by PowerManager from Build.BRAND.
 */
public interface PowerModeProvider {
    //是否支持性能模式
    boolean isSupportPerformanceMode(Context context);

    //跳转到性能模式设置页
    void goToSetting(Context context);

    //获取性能模式 -1 不支持 0 未开启 1 开启
    int getPerformanceMode(Context context);
}
