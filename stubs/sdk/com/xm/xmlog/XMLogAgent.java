// Stand-in for the XM log SDK's page-time agent (com.xm.xmlog.XMLogAgent): page start and end are
// recorded through XMLogManager, the end with the time spent on the page.
package com.xm.xmlog;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class XMLogAgent {
    private static final Map<String, Long> sStarts = new HashMap<>();

    public static synchronized void onPageStart(String pageId) {
        sStarts.put(pageId, SystemClock.elapsedRealtime());
        XMLogManager.getInstance().record("page_start " + pageId);
    }

    public static synchronized void onPageEnd(String pageId) {
        Long start = sStarts.remove(pageId);
        XMLogManager.getInstance().record("page_end " + pageId
                + (start == null ? "" : " " + (SystemClock.elapsedRealtime() - start) + "ms"));
    }
}
