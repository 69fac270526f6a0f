/*
 * Adapts the YiHaoSDK to the channel interface. preInit and onCreate give the SDK one shared
 * callback. The public login, logout, pay, exit and role-report methods forward to the SDK, and
 * their outcomes arrive later in that callback, which passes them to the base class's onLogin*,
 * onLogout*, onPayResult and onExitAppResult methods. Login needs two SDK events first,
 * INIT_SUCCESS and FIRST_AUTHORIZATION_SUCCESS; a login asked for before both is parked in a
 * LoginAction and replayed when either event arrives. The last successful login user supplies the
 * token, user id and login time for later role reports and is cleared on logout.
 */
package com.cyvora.mnjt.channel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.cyvora.mnjt.channel.bean.ChannelOrder;
import com.cyvora.mnjt.channel.bean.ChannelUser;
import com.cyvora.mnjt.channel.bean.GameRoleInfo;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import yihao.middle.module.YiHaoSDK;
import yihao.middle.module.callback.YiHaoSDKCallback;
import yihao.middle.module.model.YiHaoSDKACHV;

public class ChannelManager extends BaseChannelManager {


    /**
     * 渠道支付类型
     */
    public static final String CHANNEL_PAYMENT = "11";
    /**
     * 用户类型
     */
    public static final String CHANNEL_USER_TYPE = "52";

    /**
     * Data-type codes that buildAchievement writes into each role report; the SDK receives the
     * numbers as they are, so their values matter, not their declaration order.
     */
    private static final int DATA_TYPE_CREATE_ROLE = 1;//创建角色
    private static final int DATA_TYPE_DIAMONDS_CHANGE = 4;//钻石改变
    private static final int DATA_TYPE_IN_GAME = 2;//角色进入游戏
    private static final int DATA_TYPE_LEAVE_UPGRADE = 3;//角色等级升级
    private static final int DATA_TYPE_LOGOUT = 5;//角色登出

    //初始化完成标志
    private AtomicBoolean isInitSuccess = new AtomicBoolean(false);
    //首次授权成功标志
    private AtomicBoolean isFirstAuthorizationSuccess = new AtomicBoolean(false);

    /**
     * Pending login, non-null only while a login waits for init and first authorization; a newer
     * request replaces an older one, so only the latest activity and source are replayed.
     */
    private LoginAction mLoginAction;//初始化及首次授权成功后调用
    /**
     * Set on each LOGIN_SUCCESS with its login time in seconds and cleared on LOGOUT_SUCCESS;
     * buildAchievement and onInGame read it, so role reports sent while it is null carry no token,
     * user id or login time.
     */
    private ChannelUser mLastLoginChannelUser;

    private ChannelManager() {
        super();
    }

    /**
     * Holder idiom: the JVM creates the single instance the first time get() touches this class,
     * and class initialization guarantees that creation happens once even across threads.
     */
    private static class Single {
        private static final ChannelManager sIns = new ChannelManager();
    }

    public static ChannelManager get() {
        return Single.sIns;
    }

    /**
     * Reads the manifest flag and registers the SDK callback; any exception is only logged, and
     * the base preInit still runs and supplies the return value.
     */
    @Override
    public boolean preInit(Context appContext) {

        try {
            if (appContext != null) {
                //如果 config 是true，则需要做隐私协议弹框
                String config = "" + appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData.get("YIHAO_NEED_DIALOG_PRIVATE");
                // The meta-data value is turned into a string first, so a boolean true and the
                // text true both give "true" and enable the dialog, while a missing key gives
                // "null" and disables it.
                boolean isSupport = "true".equals(config);
                setSupportShowChannelPolicy(isSupport, CHANNEL_USER_TYPE);
            }

            // This call sits in the same try as the meta-data read, so if that read throws (for
            // example when metaData is null), this registration is skipped and the callback
            // reaches the SDK only through onCreate.
            YiHaoSDK.getsInst().setYiHaoSDKCallback(mYiHaoSDKCallback);
        } catch (Exception e) {
            loge(e);
        }
        return super.preInit(appContext);
    }

    /**
     * Single callback shared by preInit and onCreate; it turns SDK result codes into base-class
     * notifications and drives the deferred login, while unlisted codes and the empty cases are
     * ignored.
     */
    private final YiHaoSDKCallback mYiHaoSDKCallback = new YiHaoSDKCallback() {
        @Override
        public void onResult(String code, JSONObject jsonObject) {
            String msg = jsonObject == null ? null : jsonObject.toString();
            // 登录结果中含有 token，不写入日志
            logi("onCreate#onResult: " + code + ", " + ("LOGIN_SUCCESS".equals(code) ? "" : jsonObject));
            switch (code) {
                case "INIT_SUCCESS":
                    isInitSuccess.set(true);
                    //延时登录
                    checkLoginAction();
                    break;
                case "START_CAPTURER":
                    break;
                case "LOGIN_SUCCESS":
                    // 登录成功
                    ChannelUser channelUser = parseChannelUser(jsonObject);
                    if (channelUser == null) {
                        onLoginError(ChannelCode.ERROR_RESP_NULL, "\u767b\u5f55\u5931\u8d25");
                        break;
                    }
                    // Stored before onLoginSuccess runs, so role reports sent from within that
                    // notification already carry this user's token, user id and login time.
                    mLastLoginChannelUser = channelUser;
                    mLastLoginChannelUser.setLoginTime(currentTimeSecond());
                    onLoginSuccess(channelUser, msg);
                    break;
                case "LOGIN_FAIL":
                    onLoginError(ChannelCode.ERROR_UNDEFINE, "sdk\u767b\u5f55\u5931\u8d25");
                    break;
                case "PAY_SUCCESS":
                case "PAY_FAIL":
                    // With no payload the result stays ERROR_RESP_NULL; with one, the payload's
                    // own result field is passed on, so PAY_SUCCESS and PAY_FAIL are told apart
                    // only by that field and not by the code.
                    String result = ChannelCode.ERROR_RESP_NULL;
                    String resultMessage = "";
                    if (jsonObject != null) {
                        result = jsonObject.optString("result");
                        if (ChannelCode.SUCCESS.equals(result)) {
                            result = ChannelCode.SUCCESS;
                        }
                        resultMessage = jsonObject.optString("msg");
                    }
                    onPayResult(result, resultMessage);
                    break;
                case "LOGOUT_SUCCESS":
                    // Cleared before notifying, so role reports after logout no longer carry the
                    // old user's token and user id.
                    mLastLoginChannelUser = null;
                    String logoutResult = ChannelCode.SUCCESS;
                    // 无数据或 exit_existed 为 1 时返回 1000
                    if (jsonObject == null || "1".equals(jsonObject.optString("exit_existed"))) {
                        logoutResult = ChannelCode.SUCCESS_RELOGIN;
                    }
                    onLogoutSuccess(logoutResult, msg);
                    break;
                case "LOGOUT_FAIL":
                    onLogoutError(ChannelCode.ERROR_UNDEFINE, "\u767b\u51fa\u5931\u8d25");
                    break;
                case "EXIT_SUCCESS":
                    boolean exitResult = false;
                    if (jsonObject != null) {
                        // Only an exit_existed of "0" gives isExit true; "1", any other value or a
                        // missing payload gives false.
                        exitResult = "0".equals(jsonObject.optString("exit_existed"));
                    }
                    onExitAppResult(ChannelCode.SUCCESS, exitResult, null);
                    break;
                case "EXIT_FAIL":
                    // A failed exit still reports isExit true, with the code "1001".
                    onExitAppResult("1001", true, "exit fail");
                    break;
                case "FIRST_AUTHORIZATION_SUCCESS":
                    // Sets the second login precondition, reports policy agreement to the base
                    // class, then replays any parked login.
                    isFirstAuthorizationSuccess.set(true);
                    onPolicyAgree();
                    // 延时登录
                    checkLoginAction();
                    break;
                case "AUTHORIZATION_SUCCESS":
                    break;
                case "AUTHORIZATION_FAIL":
                    break;
                case "VERIFY_RESULT":
                    //未使用
                    break;
            }
        }
    };

    /**
     * Whole seconds since the epoch, truncated: 1700000000999 ms gives 1700000000.
     */
    public long currentTimeSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Replays the parked login through internalLogin, which parks it again if a precondition is
     * still missing: a login made before init is re-parked on INIT_SUCCESS and only sent on
     * FIRST_AUTHORIZATION_SUCCESS.
     */
    private void checkLoginAction() {
        if (mLoginAction == null) {
            return;
        }

        internalLogin(mLoginAction.mActivity, mLoginAction.mFrom);
    }

    /**
     * Builds a ChannelUser from the JSON string in the data field; union id and open id both take
     * channel_openid, avatar and nickname stay empty, and a parse failure is logged and returns
     * null.
     */
    private ChannelUser parseChannelUser(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        String data = jsonObject.optString("data");
        if (data == null) {
            return null;
        }

        try {
            JSONObject userJo = new JSONObject(data);
            ChannelUser channelUser = new ChannelUser();

            channelUser.setUserType(CHANNEL_USER_TYPE);
            channelUser.setToken(userJo.optString("token"));
            channelUser.setUnionId(userJo.optString("channel_openid"));
            channelUser.setOpenId(userJo.optString("channel_openid"));
            channelUser.setFigureUrl("");//空
            channelUser.setSex(0);
            channelUser.setNickname("");//空
            channelUser.setUserId(userJo.optString("user_id"));

            return channelUser;
        } catch (Exception e) {
            loge(e);
        }
        return null;
    }

    @Override
    public void login(Activity activity, String from) {
        internalLogin(activity, from);
    }

    /**
     * Either both flags are set and the SDK login starts, clearing the parked action, or the
     * request is parked for checkLoginAction; a null activity is rejected before parking, so a
     * parked action always holds an activity.
     */
    private void internalLogin(Activity activity, String from) {
        try {
            logi("login:" + activity + ",  from: " + from + ", " + isInitSuccess.get() + ", " + isFirstAuthorizationSuccess.get() + ", " + mLoginAction);
            if (activity == null) {
                onLoginError(ChannelCode.ERROR_ILLEGAL, "activity is null!");
                return;
            }

            if (!isInitSuccess.get() || !isFirstAuthorizationSuccess.get()) {
                mLoginAction = new LoginAction(activity, from);
                return;
            }

            mLoginAction = null;
            YiHaoSDK.getsInst().login(activity);
        } catch (Exception e) {
            loge("login", e);
            onLoginError(ChannelCode.ERROR_EXCEPTION, "\u767b\u5f55\u5931\u8d25");
        }
    }

    /**
     * Runs the base logout first; the outcome comes back through LOGOUT_SUCCESS or LOGOUT_FAIL,
     * and only an exception here is reported directly.
     */
    @Override
    public void logout(String from) {
        try {
            super.logout(from);
            YiHaoSDK.getsInst().logout();
        } catch (Exception e) {
            loge("logout", e);
            onLogoutError(ChannelCode.ERROR_EXCEPTION, "\u767b\u51fa\u5931\u8d25");
        }
    }

    @Override
    public void pay(GameRoleInfo roleInfo, ChannelOrder order) {
        try {
            // Maps role and order fields onto the bundle keys the SDK reads; the outcome arrives
            // later through PAY_SUCCESS or PAY_FAIL, and only null arguments or an exception are
            // reported from this method.
            if (roleInfo == null || order == null) {
                loge("\u652f\u4ed8\u53c2\u6570\u5f02\u5e38\uff1a" + roleInfo + ", " + order);
                onPayResult(ChannelCode.ERROR_ILLEGAL, "\u652f\u4ed8\u53c2\u6570\u5f02\u5e38");
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("channel_openid", roleInfo.getOpenId());//渠道id
            bundle.putString("goods_name", order.productName);//商品名称
            bundle.putString("goods_id", order.huaweiProductId);//商品id
            bundle.putString("amount", order.amount); //价格
            bundle.putString("game_trade_no", order.orderId);//游戏订单号
            bundle.putString("server_id", roleInfo.getGameAreaId());//游戏区服id
            bundle.putString("server_name", roleInfo.getGameAreaName());//游戏区服名称
            bundle.putString("role_id", roleInfo.getRoleId());//游戏角色id
            bundle.putString("role_name", roleInfo.getRoleName());//游戏角色名称
            bundle.putInt("role_level", roleInfo.getRoleLevel());//游戏角色等级
            bundle.putString("extra", roleInfo.getExp());
            // 额外参数

            logi("pay: bundle = " + bundle);
            YiHaoSDK.getsInst().pay(bundle);
        } catch (Exception e) {
            loge(e);
            onPayResult(ChannelCode.ERROR_EXCEPTION, "\u652f\u4ed8\u5f02\u5e38");
        }
    }

    /*******************************
     * activity 生命周期回调
     ********************************/

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // The base onCreate runs even for a null activity; only the SDK forwarding is skipped.
        if (activity == null) {
            return;
        }

        try {
            // The SDK receives the phone-state permission list together with the same callback
            // that preInit registered.
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            YiHaoSDK.getsInst().onCreate(activity, Arrays.asList(permissions), mYiHaoSDKCallback);
        } catch (Exception e) {
            loge("onCreate", e);
        }
    }

    /**
     * Like the other lifecycle methods below, this forwards to the SDK after the base class and
     * only logs SDK exceptions, so a failure there never stops the host activity's callback.
     */
    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        try {
            YiHaoSDK.getsInst().onStart(activity);
        } catch (Exception e) {
            loge("onStart", e);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        try {
            YiHaoSDK.getsInst().onRestart(activity);
        } catch (Exception e) {
            loge("onRestart", e);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        try {
            YiHaoSDK.getsInst().onResume(activity);
        } catch (Exception e) {
            loge("onResume", e);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        try {
            YiHaoSDK.getsInst().onPause(activity);
        } catch (Exception e) {
            loge("onPause", e);
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        try {
            YiHaoSDK.getsInst().onStop(activity);
        } catch (Exception e) {
            loge("onStop", e);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        try {
            YiHaoSDK.getsInst().onDestroy(activity);
        } catch (Exception e) {
            loge("onDestroy", e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            YiHaoSDK.getsInst().onNewIntent(intent);
        } catch (Exception e) {
            loge("onNewIntent", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            YiHaoSDK.getsInst().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            loge("onActivityResult", e);
        }
    }

    /**
     * The channel has no dialog of its own, so agreement is reported here only if first
     * authorization has already succeeded; otherwise FIRST_AUTHORIZATION_SUCCESS reports it later.
     */
    @Override
    void showChannelPolicyDialog() {
        //没有弹框, 回调用户同意协议
        if (isFirstAuthorizationSuccess.get()) {
            onPolicyAgree();
        }
    }

    /**
     * Starts the SDK exit; the result comes through EXIT_SUCCESS or EXIT_FAIL, and only an
     * exception is reported here, with isExit false.
     */
    @Override
    void internalExitApp() {
        try {
            logi("exit app.");
            YiHaoSDK.getsInst().exitApp();
        } catch (Exception e) {
            loge("exit", e);
            onExitAppResult(ChannelCode.ERROR_EXCEPTION, false, e.getMessage());
        }
    }


    /**
     * 创建角色
     */
    @Override
    public void onCreateRole(GameRoleInfo gameRoleInfo) {
        try {
            YiHaoSDKACHV achv = buildAchievement(DATA_TYPE_CREATE_ROLE, gameRoleInfo);
            logi("onCreateRole", new Gson().toJson(achv));
            YiHaoSDK.getsInst().submitACHV(achv);
        } catch (Exception e) {
            loge(e);
        }
    }

    /**
     * 提交角色进入游戏数据
     */
    @Override
    public void onInGame(GameRoleInfo gameRoleInfo) {
        try {
            YiHaoSDKACHV achv = buildAchievement(DATA_TYPE_IN_GAME, gameRoleInfo);
            // Login time is added only when a login has succeeded since the last logout.
            if (mLastLoginChannelUser != null) {
                //用户登录时间
                achv.setLoginTime("" + mLastLoginChannelUser.getLoginTime());
            }
            logi("onInGame", new Gson().toJson(achv));
            YiHaoSDK.getsInst().submitACHV(achv);
        } catch (Exception e) {
            loge(e);
        }
    }

    /**
     * 提交角色升级的数据
     */
    @Override
    public void onPassGame(GameRoleInfo gameRoleInfo) {
        try {
            YiHaoSDKACHV achv = buildAchievement(DATA_TYPE_LEAVE_UPGRADE, gameRoleInfo);

            // Unlike buildAchievement, these reads need a non-null gameRoleInfo; a null one throws
            // here, the exception is only logged, and nothing is submitted.
            achv.setLevelOld(gameRoleInfo.getRoleLevelOld());
            achv.setLevelNew(gameRoleInfo.getRoleLevelNew());
            achv.setRoleLevelMTime("" + currentTimeSecond());
            logi("onPassGame", new Gson().toJson(achv));
            YiHaoSDK.getsInst().submitACHV(achv);
        } catch (Exception e) {
            loge(e);
        }
    }

    /**
     * 退出游戏
     */
    @Override
    public void onOutGame(GameRoleInfo gameRoleInfo) {
        try {
            YiHaoSDKACHV achv = buildAchievement(DATA_TYPE_LOGOUT, gameRoleInfo);
            // Logout time is stamped in seconds at the moment of the call.
            achv.setLogoutTime("" + currentTimeSecond());
            achv.setOnlineTime("1");

            logi("onOutGame", new Gson().toJson(achv));
            YiHaoSDK.getsInst().submitACHV(achv);
        } catch (Exception e) {
            loge(e);
        }
    }

    /**
     * Fills the fields shared by every role report; with a null roleInfo only the data type is
     * set, and the token and user id are added only while a user is logged in.
     */
    private YiHaoSDKACHV buildAchievement(int type, GameRoleInfo roleInfo) {
        YiHaoSDKACHV achv = new YiHaoSDKACHV();
        //上传数据类型
        achv.setDataType(type);
        if (roleInfo != null) {
            achv.setOpenUID(roleInfo.getOpenId());//openId
            if (mLastLoginChannelUser != null) {
                //token，登录接口返回的数据
                achv.setToken(mLastLoginChannelUser.getToken());
                //userId
                int channelUserId = 0;
                // A user id that is not a valid int is logged and falls back to 0: "12345" gives
                // 12345, while "abc" or "99999999999" gives 0.
                try {
                    channelUserId = Integer.parseInt(mLastLoginChannelUser.getUserId());
                } catch (Exception e) {
                    loge(e);
                }
                achv.setUser_id(channelUserId);
            }
            achv.setRoleId(roleInfo.getRoleId());//角色ID
            achv.setRoleName(roleInfo.getRoleName());//角色昵称
            achv.setLevel(roleInfo.getRoleLevel());//角色等级
            achv.setServerID(roleInfo.getGameAreaId());//服务器ID
            achv.setServerName(roleInfo.getGameAreaName());//服务器名称
            achv.setVip(roleInfo.getVipLevel());//vip等级

            //元宝余额
            achv.setYuanbao(roleInfo.getRoleBalance());

            //角色创建时间
            achv.setRoleCTime("" + roleInfo.getRoleCreateTime());

        }

        return achv;
    }


    /**********************
     * 内部类
     **********************/

    //初始化及首次授权成功后执行
    private class LoginAction {
        /**
         * Activity and source of the login to replay; holding the activity keeps it referenced
         * until the login is sent or replaced.
         */
        private final Activity mActivity;
        private final String mFrom;


        public LoginAction(Activity activity, String from) {
            this.mActivity = activity;
            this.mFrom = from;

        }
    }


}
