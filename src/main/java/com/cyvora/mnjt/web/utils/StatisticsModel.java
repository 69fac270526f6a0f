/*
 * Singleton that reports a click as an XMActivityBean activity log through XMLogManager;
 * getInstance looks the instance up via BaseSingleton using this class.
 */
package com.cyvora.mnjt.web.utils;

import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

import unnamed.BaseSingleton;

public class StatisticsModel extends BaseSingleton {

    public static StatisticsModel getInstance() {
        return getInstance(StatisticsModel.class);
    }

    /**
     * 点击统计，空参数以 "null" 上报
     */
    public void staticsClick(String id, String position, String logType, String gatherType) {
        // The id fills both actentryid and actid, position goes to subactid, logType to materialid
        // and gatherType to type, and entrytype is always "entry".
        XMActivityBean xmActivityBean = new XMActivityBean.Builder()
                .setActentryid(id == null ? "null" : id)
                .setEntrytype("entry")
                .setActid(id == null ? "null" : id)
                .setSubactid(position == null ? "null" : position)//position
                .setMaterialid(logType == null ? "null" : logType)//logtype
                .setType(gatherType == null ? "null" : gatherType)
                .build();
        XMLogManager.getInstance().reportActivityLog(xmActivityBean);
    }
}
