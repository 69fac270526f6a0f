/*
 * Plain data holder for a channel login result, with a getter and a setter for each field and no
 * validation. Unset strings stay null, while sex and loginTime default to 0. LoginInfo.toLoginInfo
 * copies userType, unionId, sex, figureUrl, nickname and openId from it. token, userId and
 * loginTime are not carried over, so code that needs them must read them from this object.
 */
package com.cyvora.mnjt.channel.bean;

/**
 * 渠道登录返回的用户
 */
public class ChannelUser {
    private String userType;
    private String token;
    private String unionId;
    private String openId;
    private String figureUrl;
    private String nickname;
    private String userId;
    private int sex;
    private long loginTime;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getFigureUrl() {
        return figureUrl;
    }

    public void setFigureUrl(String figureUrl) {
        this.figureUrl = figureUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
