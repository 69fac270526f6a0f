/*
 * Every value is text, including the ping settings, so callers must parse pingInterval and
 * pingTime themselves. data and its fields are null when the response omits them.
 */
package com.cyvora.mnjt.serverbean;

/**
 * getPingConf 响应：code 为 "0" 时 data 有效
 */
public class ServerCloudControlConfig {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /** "1" 开启 ping */
        private String isPing;
        /** 间隔，秒 */
        private String pingInterval;
        /** 每轮 ping 次数 */
        private String pingTime;

        public String getIsPing() {
            return isPing;
        }

        public String getPingInterval() {
            return pingInterval;
        }

        public String getPingTime() {
            return pingTime;
        }
    }
}
