/*
 * Mutable event holder: code stays 0 and data stays null until set, and data has a setter but no
 * getter.
 */
package com.cyvora.zydnt.notify;

/**
 * NotifyManager 分发的事件：事件码与附带数据。
 */
public class NotifyMsgEntity {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }
}
