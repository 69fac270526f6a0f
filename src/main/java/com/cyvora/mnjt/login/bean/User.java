/*
 * Account data as the server describes it, plus client-side fields; checkUser is its only logic.
 * Most values are text, including isadult and status, so callers compare them as strings. info
 * lists the bound platforms as InfoBean entries, and each entry carries just a usertype.
 */
package com.cyvora.mnjt.login.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 服务器账号信息，以 JSON 缓存在 account_info 下。token 由响应外层带回，userPlatform/online 由客户端写入。
 */
public class User {
    /**
     * accid, openid, historyaccid and historyusertype have only getters, so only deserialization
     * can fill them.
     */
    private String accid;
    private String token;
    private String userPlatform;
    private boolean online;
    private String openid;
    private String isadult;
    private String status;
    private String historyaccid;
    private String historyusertype;
    private List<InfoBean> info;

    /**
     * An account is usable once it has an accid; the token is copied on from the envelope after
     * this check (LoginModel.otherLogin), so it is not required here.
     */
    public static boolean checkUser(User user) {
        // A user whose accid is null or empty fails the check, whatever else is set.
        return user != null && !TextUtils.isEmpty(user.accid);
    }

    public String getAccid() {
        return accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserPlatform() {
        return userPlatform;
    }

    public void setUserPlatform(String userPlatform) {
        this.userPlatform = userPlatform;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getOpenid() {
        return openid;
    }

    public String getIsadult() {
        return isadult;
    }

    public void setIsadult(String isadult) {
        this.isadult = isadult;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHistoryaccid() {
        return historyaccid;
    }

    public String getHistoryusertype() {
        return historyusertype;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * 账号已绑定的平台
     */
    public static class InfoBean {
        private String usertype;

        public String getUsertype() {
            return usertype;
        }
    }
}
