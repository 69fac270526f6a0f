/*
 * Holds the permission-request cloud-control settings and keeps them both as JSON in MMKV under
 * one key and in a static in-memory copy. setCache writes to both places. loadCache reads the
 * stored JSON back and substitutes built-in defaults when nothing usable is stored. getCache and
 * isReportList fill the static copy from loadCache when it is empty.
 */
package com.cyvora.mnjt.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvora.mnjt.helper.AppCompatMMKV;

import java.io.Serializable;

/**
 * 权限申请云控制
 */
public class SDKConfigBean implements Serializable {
    public long time;
    public String onoff;
    public int frequency;
    public int permissionPopup; //0 不弹出
    public long endTime;// 降级结束时间
    public String auditSwitch = "2"; // 安帧接口上报开关   1.打开安帧  2.关闭安帧
    private static SDKConfigBean cacheBean;

    public String getAuditSwitch() {
        return auditSwitch;
    }

    /**
     * True only when auditSwitch is exactly "1", so the default "2", any other value and null all
     * mean reporting is off.
     */
    public boolean isReport() {
        return "1".equals(auditSwitch);
    }

    public void setAuditSwitch(String auditSwitch) {
        this.auditSwitch = auditSwitch;
    }

    /**
     * 是否开关开启
     */
    public boolean isOpen() {
        return TextUtils.equals(onoff, "1");
    }

    /**
     * 是否显示引导权限弹窗
     */
    public boolean isShowPermissionTipsDialog() {
        return permissionPopup == 1;
    }

    /**
     * 允许申请权限的时间间隔
     */
    public long getTimeMillis() {
        // time is a count of hours and is turned into milliseconds in long arithmetic, so the
        // default 8 gives 8 × 3,600,000 = 28,800,000 ms.
        return time * 60 * 60 * 1000;
    }

    /**
     * 一天内允许申请多少次权限
     */
    public int getRequestPermissionNum() {
        return frequency;
    }

    /**
     * 缓存云控
     */
    public static void setCache(SDKConfigBean bean) {
        // A null bean is ignored and the in-memory copy stays as it was. A non-null bean becomes
        // the in-memory copy even when the MMKV write throws.
        if (bean != null) {
            try {
                AppCompatMMKV.encode("KEY_PERMISSION_CLOUD_CONTROL", new Gson().toJson(bean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            cacheBean = bean;
        }
    }

    public static boolean isReportList() {
        if (cacheBean == null) {
            cacheBean = loadCache();
        }
        boolean isReport = false;
        if (cacheBean != null) {
            isReport = cacheBean.isReport();
        }
        return isReport;
    }

    public static SDKConfigBean loadCache() {
        SDKConfigBean cache = null;
        String content = "";
        try {
            content = AppCompatMMKV.decodeString("KEY_PERMISSION_CLOUD_CONTROL", "");
            cache = new Gson().fromJson(content, SDKConfigBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A record whose time, permissionPopup and frequency are all zero counts as empty. Gson
        // returns null for the empty-string default on first run, so that case lands here too. The
        // defaults are an 8-hour interval, 24 requests a day, the guide popup shown and reporting
        // off.
        if (cache == null || (cache.time == 0 && cache.permissionPopup == 0 && cache.frequency == 0)) {
            cache = new SDKConfigBean();
            cache.time = 8;
            cache.frequency = 24;
            cache.permissionPopup = 1;
            cache.auditSwitch = "2";
        }
        return cache;
    }

    public static SDKConfigBean getCache() {
        // A cached bean with time 0 or less is not trusted and is reloaded. If the stored copy
        // also has time 0 but a nonzero popup flag or frequency, it is read from MMKV again on
        // every call.
        if (cacheBean != null && cacheBean.time > 0) {
            return cacheBean;
        }
        cacheBean = loadCache();
        return cacheBean;
    }
}
