// Stand-in for the XM anti-addiction SDK's status message (com.xm.xmantiaddiction.bean).
// status: "1" unverified, "3" minor, "4" adult, "5" refused. Times are whole seconds as text:
// totalTime the play time allowed today ("0" = no limit), onlineTime the time online since the
// first login of this process, overTime how far onlineTime is past totalTime ("0" when not).
package com.xm.xmantiaddiction.bean;

public class AntiAddictionMsg {
    private final String status;
    private final String overTime;
    private final String totalTime;
    private final String onlineTime;

    public AntiAddictionMsg(String status, long totalTime, long onlineTime) {
        this.status = status;
        this.totalTime = String.valueOf(totalTime);
        this.onlineTime = String.valueOf(onlineTime);
        this.overTime = String.valueOf(totalTime > 0 ? Math.max(0, onlineTime - totalTime) : 0);
    }

    public String getStatus() {
        return status;
    }

    public String getOverTime() {
        return overTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }
}
