package unnamed;

/**
 * WeChat user profile; the fields carry the names of the WeChat userinfo answer.
 */
public class h {

    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;

    public String a() {
        return openid;
    }

    public String b() {
        return nickname;
    }

    public int c() {
        return sex;
    }

    public String d() {
        return headimgurl;
    }

    public String e() {
        return unionid;
    }
}
