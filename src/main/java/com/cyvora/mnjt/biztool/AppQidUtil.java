/*
 * Fixes two channel identifiers at startup and keeps them in static fields and in MMKV. The clean
 * id is taken once from the installed channel name and then reused. The qid is that clean id
 * followed by the first-install date as yyMMdd. initQid must run first, or the getters return
 * "default". resetAppQid later replaces the clean id and rebuilds the qid from the stored install
 * date.
 */
package com.cyvora.mnjt.biztool;

import android.content.Context;
import android.text.TextUtils;

import com.cyvora.mnjt.helper.AppCompatMMKV;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 单机渠道号，渠道号，首次安装日
 */
public class AppQidUtil {
    public final static String KEY_APP_CLEAN_QID = "app_clean_qid";
    private static String mCleanQid = "default";
    public final static String KEY_APP_QID = "app_qid";
    public static String mQid = "default";
    public final static String KEY_INSTALL_DATE = "install_date";
    public static String serqid = "";

    public static String getAppQid() {
        return mQid;
    }

    public static String getCleanAppQid() {
        return mCleanQid;
    }

    public static void initQid(Context context) {
        String cleanQid = AppCompatMMKV.decodeString(KEY_APP_CLEAN_QID, null);
        // serqid is read again from the current channel on every launch. The clean id, by
        // contrast, is stored only the first time.
        serqid = AppInfoUtil.getChannelName(context);
        if (TextUtils.isEmpty(cleanQid)) {
            cleanQid = AppInfoUtil.getChannelName(context);
            AppCompatMMKV.encode(KEY_APP_CLEAN_QID, cleanQid);
        }
        AppQidUtil.mCleanQid = cleanQid;

        String qid = AppCompatMMKV.decodeString(KEY_APP_QID, null);
        if (TextUtils.isEmpty(qid)) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMdd");  //年，月，日

            String installDate = timeFormat.format(new Date());

            AppCompatMMKV.encode(KEY_INSTALL_DATE, installDate);

            // For example, a clean id "abc" becomes "abc" followed by six date digits, a
            // 9-character qid.
            qid = AppQidUtil.mCleanQid + installDate;

            AppCompatMMKV.encode(KEY_APP_QID, qid);
        }
        AppQidUtil.mQid = qid;
    }

    public static void resetAppQid(String cleanAppQid) {
        String installDate = AppCompatMMKV.decodeString(KEY_INSTALL_DATE, "");
        // The install date is stored only when initQid first builds a qid, so before that the
        // reset does nothing.
        if (TextUtils.isEmpty(installDate))
            return;

        String qid = cleanAppQid + installDate;

        AppCompatMMKV.encode(KEY_APP_CLEAN_QID, cleanAppQid);

        AppCompatMMKV.encode(KEY_APP_QID, qid);

        AppQidUtil.mCleanQid = cleanAppQid;
        AppQidUtil.mQid = qid;
    }

    /**
     * 行为渠道号：  有未安装的渠道使用未安装的渠道，未安装为空则使用保存的渠道
     */
    public static String getActAppChannelName(Context context) {
        // A null context returns the stored clean id. Otherwise the current channel name wins
        // unless it is empty.
        if (context == null)
            return mCleanQid;
        String qid = AppInfoUtil.getChannelName(context);
        if (TextUtils.isEmpty(qid)) {
            qid = mCleanQid;
        }
        return qid;
    }


}
