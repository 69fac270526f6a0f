/*
 * Routes a third-party login request by platform number and adapts the WeChat SDK callback to the
 * generic ILoginCallBack. loginWX starts the WeChat login and, on success, copies the profile
 * fields into a LoginInfo handed back as T. Failure and cancellation are forwarded, and a null
 * callback drops every outcome.
 */
package com.cyvora.mnjt.login;

import com.cyvora.mnjt.login.bean.LoginInfo;

import unnamed.WXLogin;
import unnamed.WXLoginCallback;
import unnamed.WXUserInfo;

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
     * Only platform 2 starts a login; any other value returns without ever calling the callback.
     */
    public static<T> void loginThirdPlatform(int platform, ILoginCallBack<T> loginCallBack) {
        // 2: WeChat login
        if (platform == 2) {
            loginWX(loginCallBack);
        }
    }

    private static<T> void loginWX(ILoginCallBack<T> loginCallBack) {
        WXLogin.getInstance().login(new WXLoginCallback() {
            public void onSuccess(WXUserInfo userInfo) {
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setUnionid(userInfo.getUnionid());
                loginInfo.setSex(userInfo.getSex());
                loginInfo.setFigureurl(userInfo.getHeadimgurl());
                loginInfo.setNickname(userInfo.getNickname());
                loginInfo.setOpenId(userInfo.getOpenid());
                if (loginCallBack != null) {
                    // The cast is unchecked, so a T that LoginInfo is not fails only where the
                    // caller uses the result.
                    loginCallBack.onSuccess((T) loginInfo);
                }
            }

            @Override public void onFail() {if (loginCallBack != null) {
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
