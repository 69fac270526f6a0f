package com.cyvora.mnjt.login;

import com.cyvora.mnjt.login.bean.LoginInfo;

import unnamed.g;
import unnamed.h;
import unnamed.j;

public class LoginThirdPlatformHelp {

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    public static final int GENDER_OTHER = 0;

    public interface ILoginCallBack<T> {
        void onSuccess(T result);
        void onError(int errorCode, String errorDes);
        void onCancel();
    }

    /**
     * Only platform 2 is handled. Any other value returns without calling the callback, so the
     * caller gets no success, error or cancel.
     */
    public static<T> void loginThirdPlatform(int platform, ILoginCallBack<T> loginCallBack) {
        // 2: WeChat login
        if (platform == 2) {
            loginWX(loginCallBack);
        }
    }

    private static<T> void loginWX(ILoginCallBack<T> loginCallBack) {
        g.a().a(new j() {
            public void onSuccess(h userInfo) {
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setUnionid(userInfo.e());
                loginInfo.setSex(userInfo.c());
                loginInfo.setFigureurl(userInfo.d());
                loginInfo.setNickname(userInfo.b());
                loginInfo.setOpenId(userInfo.a());
                if (loginCallBack != null) {
                    // Unchecked cast: T must be LoginInfo or a supertype of it, or the caller hits
                    // a ClassCastException where it uses the result.
                    loginCallBack.onSuccess((T) loginInfo);
                }
            }

            @Override public void onFail() {if (loginCallBack != null) {
                    // Every failure arrives as code -1 with a fixed message and no further detail.
                    loginCallBack.onError(-1, "授权失败");
                }
            }

            public void onCancel() {if (loginCallBack != null) {
                    loginCallBack.onCancel();
                }
            }
        });
    }

}
