/*
 * Getters only, with no setters or constructor arguments, so the fields keep their defaults (null
 * strings and sex 0) unless something fills them by reflection.
 */
package unnamed;

/**
 * WeChat user profile; the fields carry the names of the WeChat userinfo answer.
 */
public class WXUserInfo {

    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
