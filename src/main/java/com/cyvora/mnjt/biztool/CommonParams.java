/*
 * Builds the common parameter maps sent with HTTP requests. Each starts from XMParam's common map,
 * or a new map when that is null, and puts app-specific entries into it. getParamMap adds channel
 * ids, the secondary and risk-control maps and the app list. getMainParamMap is a smaller set,
 * used for example by the server-time request. getParamMapExcludeAppinfo is getParamMap without
 * the app list.
 */
package com.cyvora.mnjt.biztool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.upload.OpenReportHelper;
import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.util.XMAppInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {

    public static Map<String, String> getParamMap() {
        Map<String,String> appCommonParams = XMParam.getAppCommonParamMap();
        if (appCommonParams ==null){
            appCommonParams = new HashMap<>();
        }
        appCommonParams.put("serqid", AppQidUtil.serqid);
        appCommonParams.put("packageName", "com.mnjt.songwo.aligames");
        // appver falls back to the installed package's version name only when XMParam has no
        // version. The "ver" key put below still takes XMParam's value, which may be empty.
        if (TextUtils.isEmpty(XMParam.getAppVer())){
            appCommonParams.put("appver", XMAppInfoUtil.getVersionName(UnionApplication.getContext()));
        }
        Map<String,String> secondAppMap = XMParam.getSecondAppCommonParamMap();
        Map<String,String> riskAppMap = XMParam.getRiskControlAppCommonMap();
        // The order of puts matters. The secondary and risk maps can overwrite keys put above,
        // such as serqid or packageName. The keys put after them (osver, ver, appciqid, apptypeid,
        // language) always keep the values set here.
        if (secondAppMap!=null){
            appCommonParams.putAll(secondAppMap);
        }
        if (riskAppMap != null){
            appCommonParams.putAll(riskAppMap);
            // appinfolist is added only when a risk-control map exists.
            appCommonParams.put("appinfolist", OpenReportHelper.getAppListForRisk());
        }
        appCommonParams.put("osver", XMParam.getOsVersion());
        appCommonParams.put("ver", XMParam.getAppVer());
        appCommonParams.put("appciqid", AppQidUtil.getCleanAppQid());
        appCommonParams.put("apptypeid", "100160");
        appCommonParams.put("language", "CN");
        return appCommonParams;
    }

    public static String getSiAppkey(Context ctx) {
        return getMetaDataValue(ctx, "com.shareinstall.APP_KEY");
    }

    /**
     * Returns "" for a null context, an empty key or a key that is not declared. It also returns
     * "" on any exception, for example when the app declares no meta-data and metaData is null.
     */
    public static String getMetaDataValue(Context ctx, String metaDataKey) {
        if (ctx != null && !TextUtils.isEmpty(metaDataKey)) {
            ctx = ctx.getApplicationContext();
            ApplicationInfo appInfo;
            try {
                appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    Object obj = appInfo.metaData.get(metaDataKey);
                    if (obj != null) {
                        return obj.toString();
                    }
                }
            } catch ( Exception e) {
            }
        }
        return "";
    }

    public static Map<String, String> getMainParamMap() {
        Map<String,String> appCommonParams = XMParam.getAppCommonParamMap();
        if (appCommonParams ==null){
            appCommonParams = new HashMap<>();
        }
        appCommonParams.put("packageName", "com.mnjt.songwo.aligames");
        if (TextUtils.isEmpty(XMParam.getAppVer())){
            appCommonParams.put("appver", XMAppInfoUtil.getVersionName(UnionApplication.getContext()));
        }
        appCommonParams.put("osver", XMParam.getOsVersion());
        appCommonParams.put("ver", XMParam.getAppVer());
        appCommonParams.put("appciqid", AppQidUtil.getCleanAppQid());
        // resver is always sent empty in this map.
        appCommonParams.put("resver", "");
        appCommonParams.put("apptypeid", "100160");
        appCommonParams.put("language", "CN");
        return appCommonParams;

    }

    /**
     * 不带应用列表参数
     */
    public static Map<String, String> getParamMapExcludeAppinfo() {
        Map<String, String> result = getParamMap();
        // getParamMap adds appinfolist only when a risk-control map exists, so otherwise this
        // remove changes nothing.
        result.remove("appinfolist");
        return result;
    }

}
