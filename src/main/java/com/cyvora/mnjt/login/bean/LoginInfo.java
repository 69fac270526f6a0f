/*
 * toLoginInfo builds this from a ChannelUser by copying six fields one by one, and it returns null
 * for a null user. extraParams is not set there and must be added through its setter. The field
 * names keep the lowercase spellings unionid and figureurl, unlike ChannelUser's unionId and
 * figureUrl, so a serializer that uses field names emits those lowercase keys.
 */
package com.cyvora.mnjt.login.bean;

import com.cyvora.mnjt.channel.bean.ChannelUser;

/**
 * 第三方/渠道登录信息，提交到 otherLogin
 */
public class LoginInfo {
    /**
     * userType has a getter but no setter, so only toLoginInfo can fill it.
     */
    private String userType;
    private String unionid;
    private int sex;
    private String figureurl;
    private String nickname;
    private String openId;
    private String extraParams;

    public static LoginInfo toLoginInfo(ChannelUser user) {
        // Callers must handle this null result before they use the info.
        if (user == null) {
            return null;
        }
        LoginInfo info = new LoginInfo();
        info.userType = user.getUserType();
        info.unionid = user.getUnionId();
        info.sex = user.getSex();
        info.figureurl = user.getFigureUrl();
        info.nickname = user.getNickname();
        info.openId = user.getOpenId();
        return info;
    }

    public String getUserType() {
        return userType;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }
}
