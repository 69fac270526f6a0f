/*
 * Static entry points that take login-related requests as strings, parse them, and drive the
 * account, channel and download-mode helpers. Each login path (device registration, device login,
 * accid login) sends a LoginModel request with a BaseRequestCallback. On success the returned User
 * is checked with User.checkUser, stored through AccountManager.updateUserInfo, and a JSON built
 * by createJSONToGame("1") goes to AndroidCallUnity.LoginCall.loginSuccess. Request errors become
 * an error JSON from createErrorJsonStr sent to loginError, so login results reach the caller only
 * through these callbacks, never as return values. The download-mode methods forward to the shared
 * DlModeHelper.INSTANCE singleton.
 */
package com.cyvora.mnjt;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyvora.mnjt.ai.AiHelper;
import com.cyvora.mnjt.biztool.http.BaseRequestCallback;
import com.cyvora.mnjt.biztool.http.BaseServer;
import com.cyvora.mnjt.channel.AppChannel;
import com.cyvora.mnjt.channel.ChannelManager;
import com.cyvora.mnjt.dlmode.DlModeHelper;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.login.LoginModel;
import com.cyvora.mnjt.login.bean.User;
import com.cyvora.mnjt.login.helper.LoginHelper;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity 请求登录处理
 */
public class LoginManager {
    public static final String SWITCH_ACCOUNT = "1";
    //重新注册登录
    public static final String RE_REGISTER = "reregister";
    public static boolean onlyLogin = false;

    /**
     * Logs the given id and asks the channel manager to log out, with "SwitchAccount" as the
     * reason.
     */
    public static void SwitchAccount(final String userIdData) {
        LG.d("SwitchAccount: " + userIdData);
        ChannelManager.get().logout("SwitchAccount");
    }

    /**
     * Reads "userid" from a JSON string and stores it in AppCompatMMKV under "key_userid". For
     * example, {"userid":"42"} stores "42". Blank input, a missing or empty userid, or unparsable
     * JSON leave the stored value unchanged, and parse errors are only printed.
     */
    public static void RefreshUserInfo(String refreshUserdata) {
        if (Utils.isBlank(refreshUserdata)) {
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(refreshUserdata);
            String userId = dataJson.optString("userid");
            if (!TextUtils.isEmpty(userId)) {
                AppCompatMMKV.encode("key_userid", userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 账号注销
     */
    public static void DeleteAccount() {
        // The null check covers getInstance returning null. Any exception from deleteUser is
        // printed and logged rather than passed on to the caller.
        try {
            final AccountManager accountManager = AccountManager.getInstance();
            if (accountManager == null) {
                return;
            }
            accountManager.deleteUser();
        } catch (Exception e) {
            e.printStackTrace();
            LG.i("DeleteAccount", "onError=");
        }
    }

    /**
     * Wraps the two values into {"loginType":..., "bindType":...} and hands them to the JSON
     * overload. Because showAgree is absent, that overload turns the privacy-policy display off.
     */
    public static void Openlogin(String loginType, String bindType) {
        try {
            JSONObject object = new JSONObject();
            object.put("loginType", loginType);
            object.put("bindType", bindType);
            Openlogin(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开登录界面
     */
    public static void Openlogin(String json) {
        try {
            // An empty argument stops download mode and reports error "-1" before any parsing.
            if (TextUtils.isEmpty(json)) {
                DlModeHelper.INSTANCE.stopDlMode();
                AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr("-1", "json数据错误", "1"));
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            // optString returns "" for a missing key, so absent fields never throw here; only
            // malformed JSON reaches the catch below.
            String bindType = jsonObject.optString("bindType");
            String loginType = jsonObject.optString("loginType");
            String showAgree = jsonObject.optString("showAgree");

            // Only the exact string "1" turns the privacy-policy display on, and any other value,
            // including a missing key, turns it off. The flag is set before the bindType check, so
            // it takes effect even when the method returns early.
            if (TextUtils.equals(showAgree, "1")) {
                LoginHelper.setShowPrivacyPolicy(true);
            } else {
                LoginHelper.setShowPrivacyPolicy(false);
            }
            LG.e("Openlogin: " + loginType + ", " + bindType);

            // Nothing more happens unless bindType is exactly "1". The AI-login check then can
            // also return early, and neither path sends a callback to Unity.
            if (!"1".equals(bindType)) {
                return;
            }
            if (AiHelper.useAiLogin()) {
                return;
            }
            // "reregister" registers the device again and stores the user with user type "0". Any
            // other loginType hands off to the app channel's own login flow, using
            // MainActivity.instance.
            if (RE_REGISTER.equals(loginType)) {
                LoginModel.getInstance().deviceRegister(
                        new BaseRequestCallback<User>() {
                            @Override
                            public void success(User data, BaseServer requestServer,
                                                String msg) {
                                // An invalid User returns silently, so neither success nor error
                                // reaches Unity for this request.
                                if (!User.checkUser(data)) {
                                    return;
                                }
                                try {
                                    AccountManager.getInstance().updateUserInfo(data,
                                            "0");
                                    AndroidCallUnity.LoginCall.loginSuccess(LoginModel.getInstance()
                                            .createJSONToGame("1")
                                            .toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void error(String eCode, String msg) {
                                AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr(eCode, msg, "1"));
                            }
                        });
            } else {
                AppChannel.get().login(MainActivity.instance,"Openlogin");
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. This branch reports the error first and then
            // stops download mode, the reverse order of the empty-input branch.
            e.printStackTrace();
            AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr("-1", "openlogin错误", "1"));
            DlModeHelper.INSTANCE.stopDlMode();
        }
    }

    /**
     * Logs in by account id, passing the old id along with it. The user type starts as the
     * AccountManager's current one and is replaced by the first InfoBean with a non-empty
     * usertype. For example, info [null, {usertype:""}, {usertype:"3"}] gives "3".
     */
    public static void AccidLogin(final String accid, final String old_accid, final String gameparam) {
        LG.d("GetUserInfo", "AccidLogin :" + accid + " old:" + old_accid + "  >>" + gameparam);
        LoginModel.accidLogin(accid, old_accid, new BaseRequestCallback<User>() {
            @SuppressLint("WrongConstant")
            @Override
            public void success(User data, BaseServer requestServer, String msg) {
                if (!User.checkUser(data)) {
                    return;
                }
                try {
                    List<User.InfoBean> infoBeans = data.getInfo();
                    String usertype = AccountManager.getInstance().getUserType();
                    for (User.InfoBean bean : infoBeans) {
                        if (bean != null && !TextUtils.isEmpty(bean.getUsertype())) {
                            usertype = bean.getUsertype();
                            break;
                        }
                    }
                    AccountManager.getInstance().updateUserInfo(data, usertype);

                    JSONObject jsonObject = LoginModel.getInstance().createJSONToGame("1");
                    // gameparam must itself be a JSON object string, and it is nested under
                    // "gameparam" in the success payload. A malformed value throws into the catch
                    // below, so loginSuccess is then not called.
                    if(!TextUtils.isEmpty(gameparam)) {
                        jsonObject.put("gameparam", new JSONObject(gameparam));
                    }
                    AndroidCallUnity.LoginCall.loginSuccess(jsonObject.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(String eCode, String msg) {
                // A failed request both shows the message as a tip and reports the error to Unity.
                AndroidCallUnity.UtilCall.showTip(msg);
                AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr(eCode, msg, "1"));
            }
        });
    }

    /**
     * The return value is "" on every path, and the real result arrives later through loginSuccess
     * or loginError. AI login or empty input return before any request is made.
     */
    public static String DeviceLogin(String json) {
        boolean useAiLogin = AiHelper.useAiLogin();
        LG.e("DeviceLogin: " + json + ", " + useAiLogin);
        if (useAiLogin) {
            return "";
        }
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        // fastjson's getString yields null when "oldToken" is missing, and that null is passed on
        // to deviceLogin.
        String oldToken = JSON.parseObject(json).getString("oldToken");
        LoginModel.deviceLogin(oldToken, new BaseRequestCallback<User>() {
            @Override
            public void success(User data, BaseServer requestServer, String msg) {
                if (!User.checkUser(data)) {
                    return;
                }
                try {
                    // Device login always stores the user with user type "0", the same as
                    // re-registration.
                    AccountManager.getInstance().updateUserInfo(data,
                            "0");
                    AndroidCallUnity.LoginCall.loginSuccess(LoginModel.getInstance()
                            .createJSONToGame("1")
                            .toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String eCode, String msg) {
                AndroidCallUnity.UtilCall.showTip(msg);
                AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr(eCode, msg, "1"));
            }
        });
        return "";
    }


    public static void accountLogin(String data) {
    }

    public static void loginWX() {
    }

    public static void loginQQ() {
    }

    public static void registerQQApp() {
    }

    public static void registerWxApp() {
    }

    /**
     * Empty data does nothing. Otherwise the content of data is only logged; it is not parsed
     * before download mode, background playback with the application context and the helper's
     * login are started.
     */
    public static void gameStartdownload(String data) {
        LG.d("zb", "gameStartdownload: " + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        DlModeHelper.INSTANCE.startDlMode();
        DlModeHelper.INSTANCE.startBgPlayback(UnionApplication.getContext());
        DlModeHelper.INSTANCE.login();
    }

    /**
     * Turns the helper's completion flag into 1 for complete and 0 otherwise.
     */
    public static int localComplete() {
        return DlModeHelper.INSTANCE.isComplete() ? 1 : 0;
    }

    public static void stopBGM() {
        // The need-stop flag is set before the pause, so the helper has it recorded by the time
        // pauseBg runs.
        DlModeHelper.INSTANCE.setNeedStopBg(true);
        DlModeHelper.INSTANCE.pauseBg();
    }

}
