// Stand-in for the XM log SDK (com.xm.xmlog.XMLogManager): each report is logged and kept in memory
// as one line, readable through getReports() (tests and the console).
package com.xm.xmlog;

import android.util.Log;

import com.xm.xmlog.bean.XMActivityBean;

import java.util.ArrayList;
import java.util.List;

public class XMLogManager {
    private static final XMLogManager INSTANCE = new XMLogManager();
    private final List<String> reports = new ArrayList<>();

    public static XMLogManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        record("init");
    }

    public void reportActivityLog(XMActivityBean bean) {
        record("activity " + bean);
    }

    public void setWakeWay(String wakeWay) {
        record("wakeway " + wakeWay);
    }

    public void onReadPhoneStatePermissionGranted() {
        record("read_phone_state granted");
    }

    /** Copy of the entries recorded so far, oldest first. */
    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }

    synchronized void record(String entry) {
        reports.add(entry);
        Log.i("XMLog", entry);
    }
}
