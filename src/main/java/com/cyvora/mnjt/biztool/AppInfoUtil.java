/*
 * Resolves the channel name once and caches it in a static field, so later calls skip both lookups
 * and return the same text. Any exception from the APK lookup is swallowed so that the manifest
 * value is still tried.
 */
package com.cyvora.mnjt.biztool;

import android.content.Context;
import android.text.TextUtils;

import com.cyvora.mnjt.UnionApplication;

/**
 * 渠道号：先取多渠道打包写进 APK 的渠道标记，再取 manifest meta-data "channel"，都没有时为 "default"。
 */
public class AppInfoUtil {

    private static String sChannel;

    public static String getChannelName(Context context) {
        if (sChannel == null) {
            String channel = "";
            try {
                channel = UnionApplication.getChannel(context, "channel");
            } catch (Exception ignored) {
            }
            if (TextUtils.isEmpty(channel)) {
                channel = CommonParams.getMetaDataValue(context, "channel");
            }
            sChannel = TextUtils.isEmpty(channel) ? "default" : channel.trim();
        }
        return sChannel;
    }
}
