/*
 * Exposes static entry points that the Unity side calls for analytics, real-name and
 * anti-addiction state, cached order lists, clipboard, parameter encoding, generic HTTP requests,
 * web pages, keyboard dialogs, vibration, role reporting and process restart or exit. Most methods
 * parse a JSON string with org.json or fastjson and then either return a JSON string or push
 * results back later through AndroidCallUnity, UnityPlayer.UnitySendMessage or a registered
 * UnityJavaProxy. State that lasts between calls lives in static fields: the cached userinfo text,
 * a parked push client id, a one-shot config callback, the current input dialog, the pinging flag
 * and the open-page map. Many methods catch their own exceptions, so a malformed payload usually
 * has no effect or yields an empty or default answer.
 */
package com.cyvora.mnjt;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.norvolix.lib.PowerManager;
import com.google.gson.Gson;
import com.house.HouseJHelper;
import com.cyvora.mnjt.bean.PingCloudControlConfig;
import com.cyvora.mnjt.biztool.CommonParams;
import com.cyvora.mnjt.biztool.http.RequestCallback;
import com.cyvora.mnjt.biztool.ui.DensityUtil;
import com.cyvora.mnjt.biztool.ui.ScreenUtil;
import com.cyvora.mnjt.biztool.ui.StatusBarUtils;
import com.cyvora.mnjt.biztool.utils.ActivityHelper;
import com.cyvora.mnjt.channel.AppChannel;
import com.cyvora.mnjt.channel.ChannelCode;
import com.cyvora.mnjt.channel.ChannelManager;
import com.cyvora.mnjt.channel.OnExitListener;
import com.cyvora.mnjt.channel.OnPolicyListener;
import com.cyvora.mnjt.channel.bean.GameRoleInfo;
import com.cyvora.mnjt.dialog.CheckNotificationDialog;
import com.cyvora.mnjt.dialog.InputCodeDialog;
import com.cyvora.mnjt.dialog.PolicyDialog;
import com.cyvora.mnjt.global.PingCloudControl;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.login.LoginModel;
import com.cyvora.mnjt.login.bean.User;
import com.cyvora.mnjt.netspeed.Ping;
import com.cyvora.mnjt.pay.model.PayModel;
import com.cyvora.mnjt.push.AppPushManager;
import com.cyvora.mnjt.utils.AppStateUtils;
import com.cyvora.mnjt.utils.KeyboardUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.PrivacyPolicyFileStorageUtil;
import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.utils.device.CPUUtils;
import com.cyvora.mnjt.utils.device.DeviceUtils;
import com.cyvora.mnjt.utils.device.MemoryUtils;
import com.cyvora.mnjt.utils.toast.ToastUtils;
import com.cyvora.mnjt.vibrator.VibratorManager;
import com.cyvora.mnjt.web.helper.JSRequestConfig;
import com.cyvora.mnjt.web.net.http.MopHttp;
import com.cyvora.mnjt.web.presenter.WebNewsSimplePresenter;
import com.cyvora.mnjt.web.utils.ActivityBridge;
import com.cyvora.zydnt.ADManager;
import com.cyvora.zydnt.notify.AppHandlerUtil;
import com.cyvora.zydnt.notify.NotifyManager;
import com.cyvora.zydnt.notify.NotifyMsgEntity;
import com.cyvora.zydnt.util.SharedPreferencesUtils;
import com.unity3d.player.UnityPlayer;
import com.vinda.ParamCodec;
import com.xm.xmantiaddiction.XMAntiAddictionManager;
import com.xm.xmantiaddiction.bean.AntiAddictionMsg;
import com.xm.xmantiaddiction.interfaces.IAntiAddictionCallback;
import com.xm.xmantiaddiction.interfaces.IRealNameAuthenticationCallback;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.base.XMGlobal;
import com.xm.xmlog.XMLogAgent;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;

import unnamed.NumberParser;

// Unity调用原生Android的桥接方法集合
public class UnityBridgingJava {

    private static final int VIBRATOR_OFF = 10;
    private static final int VIBRATOR_ON_1 = 30;
    private static final int VIBRATOR_ON_2 = 40;
    private static final int VIBRATOR_ON_3 = 60;

    /**
     * Shared by ShowVibrator and VibratorOneShot. Whichever of them runs first fetches the system
     * service into this field.
     */
    private static Vibrator vibrator;

    static final CountDownLatch mCountDownLatch = new CountDownLatch(1);

    private static boolean first = true;

    /** The last page-closed message that an openH5Page observer answered. */
    private static Object h5Closed;

    /**
     * Becomes true once a ping loop has started. After that, ping() returns at once, and nothing
     * in this class sets it back to false.
     */
    private static final AtomicBoolean sPinging = new AtomicBoolean(false);


    /**
     * SetPushTags overwrites this with "mnjt_" followed by the current time in milliseconds.
     */
    public static String UNITY_SN = "";

    /**
     * Copies four fields from the payload into one activity-log bean. fastjson's getString returns
     * null for a missing key, so absent fields go to the builder as null. An empty payload returns
     * early, and a parse error is caught and ignored.
     */
    public static void XMEventStatistics(String params) {
        try {
            if (TextUtils.isEmpty(params)) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(params);
            String actentryidStr = jsonObject.getString("actentryid");
            String subActidStr = jsonObject.getString("subactid");
            String materialidStr = jsonObject.getString("materialid");
            String typeStr = jsonObject.getString("type");

            XMActivityBean bean = new XMActivityBean.Builder()
                    .setActentryid(actentryidStr)
                    .setType(typeStr)
                    .setMaterialid(materialidStr)
                    .setSubactid(subActidStr)
                    .build();
            XMLogManager.getInstance().reportActivityLog(bean);
        } catch (Exception e) {
        }
    }

    /**
     * Turns one Unity event into at most one activity-log entry. A type other than show, click or
     * close sends nothing. So does an unknown recordtype, or any missing key, because org.json
     * getString throws and the catch swallows it.
     */
    public static void UMEventStatistics(String params) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(params);
            String eventIDstr = jsonObject.getString("eventID");
            String subEventstr = jsonObject.getString("subEvent");
            String type = jsonObject.getString("type");
            String recordtype = jsonObject.getString("recordtype");
            // The branch is chosen by subEvent's own value. An empty subEvent, or one that is
            // itself "show", "close" or "click", sends only eventID and ignores recordtype
            // entirely.
            if (subEventstr.isEmpty() || (subEventstr.equals("show") || subEventstr.equals("close") || subEventstr.equals("click"))) {
                if (type.equals("show")) {
                    XMActivityBean bean = new XMActivityBean.Builder()
                            .setActentryid(eventIDstr)
                            .setType("show")
                            .build();
                    XMLogManager.getInstance().reportActivityLog(bean);
                } else if (type.equals("click")) {
                    XMActivityBean bean = new XMActivityBean.Builder()
                            .setActentryid(eventIDstr)
                            .setType("click")
                            .build();
                    XMLogManager.getInstance().reportActivityLog(bean);
                } else if (type.equals("close")) {
                    XMActivityBean bean = new XMActivityBean.Builder()
                            .setActentryid(eventIDstr)
                            .setType("close")
                            .build();
                    XMLogManager.getInstance().reportActivityLog(bean);
                }
            } else {
                if (recordtype.equals("1")) {   //事件类型 1上报actentryid、subactid，2上报actentryid_subactid
                    if (type.equals("show")) {
                        XMActivityBean bean = new XMActivityBean.Builder()
                                .setActentryid(eventIDstr)
                                .setType("show")
                                .setSubactid(subEventstr)
                                .build();
                        XMLogManager.getInstance().reportActivityLog(bean);
                    } else if (type.equals("click")) {
                        XMActivityBean bean = new XMActivityBean.Builder()
                                .setActentryid(eventIDstr)
                                .setType("click")
                                .setSubactid(subEventstr)
                                .build();
                        XMLogManager.getInstance().reportActivityLog(bean);
                    } else if (type.equals("close")) {
                        XMActivityBean bean = new XMActivityBean.Builder()
                                .setActentryid(eventIDstr)
                                .setType("close")
                                .setSubactid(subEventstr)
                                .build();
                        XMLogManager.getInstance().reportActivityLog(bean);
                    }
                } else if (recordtype.equals("2")) {   //事件类型 2上报actentryid_subactid  -> 用下划线分隔
                    // Example: eventID "a" with subEvent "b" is reported as the single actentryid
                    // "a_b", with no subactid.
                    String eventIDstr2 = eventIDstr + "_" + subEventstr;
                    if (type.equals("show")) {
                        XMActivityBean bean = new XMActivityBean.Builder()
                                .setActentryid(eventIDstr2)
                                .setType("show")
                                .build();
                        XMLogManager.getInstance().reportActivityLog(bean);
                    } else if (type.equals("click")) {
                        XMActivityBean bean = new XMActivityBean.Builder()
                                .setActentryid(eventIDstr2)
                                .setType("click")
                                .build();
                        XMLogManager.getInstance().reportActivityLog(bean);
                    } else if (type.equals("close")) {
                        XMActivityBean bean = new XMActivityBean.Builder()
                                .setActentryid(eventIDstr2)
                                .setType("close")
                                .build();
                        XMLogManager.getInstance().reportActivityLog(bean);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public static void AndroidXMVerifiedCallBack(String userName, String idcard) {
        XMVerifiedCallBack(userName, idcard, null);
    }

    /**
     * Submits a name and ID number for real-name authentication. Unity hears the raw SDK status
     * first, then AccountManager gets a mapped status. The optional caller callback runs last, on
     * both success and error.
     */
    public static void XMVerifiedCallBack(String userName, String idcard, IRealNameAuthenticationCallback realNameAuthenticationCallback) {
        // A one-element array lets the anonymous callback write the status. It holds "5" until
        // onSuccess replaces it.
        final String[] status = new String[]{"5"};  //默认状态
        //传入真实姓名和身份证号进行实名认证
        XMAntiAddictionManager.getInstance().realNameAuthentication(userName, idcard, new IRealNameAuthenticationCallback() {
            @Override
            public void onSuccess(AntiAddictionMsg antiAddictionMsg) {
                LG.d("XMAntiAddiction", "实名认证回调:" + antiAddictionMsg.getStatus());
                status[0] = antiAddictionMsg.getStatus();
                AndroidCallUnity.UtilCall.XMVerifiedCallBack(status[0]);
                String sdkStatus = antiAddictionMsg.getStatus();
                boolean isadult = false;
                // Mapping traced from the branches: SDK "1" and "5" give "3", "2" gives "1", "3"
                // gives "0", and "4" gives "0" with adult true. Any other status keeps this
                // default "0".
                String authStatus = "0";
                if (sdkStatus.equals("1")) {
                    authStatus = "3";
                } else if (sdkStatus.equals("2")) {
                    authStatus = "1";
                } else if (sdkStatus.equals("3")) {
                    authStatus = "0";
                } else if (sdkStatus.equals("4")) {
                    authStatus = "0";
                    isadult = true;
                } else if (sdkStatus.equals("5")) {
                    authStatus = "3";
                }
                // AccountManager receives both forms: the raw SDK status, and the mapped pair that
                // is meant for Unity.
                AccountManager.getInstance().setAuthStatus(antiAddictionMsg.getStatus());
                AccountManager.getInstance().setAuthStatusForUnity(authStatus, isadult ? "true" : "false");
                if (realNameAuthenticationCallback != null) {
                    realNameAuthenticationCallback.onSuccess(antiAddictionMsg);
                }
            }

            @Override
            public void onError() {
                // On error Unity receives status[0]. That is still "5" unless an earlier onSuccess
                // on this same callback changed it.
                AndroidCallUnity.UtilCall.XMVerifiedCallBack(status[0]);
                LG.d("XMAntiAddiction", "实名认证报错:");
                if (realNameAuthenticationCallback != null) {
                    realNameAuthenticationCallback.onError();
                }
            }
        });
    }

    /**
     * 登录后配置用户ID并注册防沉迷监听
     *
     * @param ID
     */
    public static boolean androidXMLoginNotice(final String ID) {
        // Stores the user ID for ad setup and registers an anti-addiction listener. Each listener
        // message is turned into JSON for Unity and mirrored into AccountManager. The method
        // returns true no matter what the listener later receives.
        AdSdkInitializer.userID = ID;
        LG.d("MMKV", "xmlog实名认证条件-> " + XMGlobal.isSdkInit() + " | " + AccountManager.getInstance().getAccid());
        XMAntiAddictionManager.getInstance().onLogin(new IAntiAddictionCallback() {
            @Override
            public void onMessage(AntiAddictionMsg antiAddictionMsg) {
                // Because first is static and is only ever cleared, the "600001" show entry is
                // reported once per process, even across repeated logins.
                if (first) {
                    LG.d("XMAntiAddiction", "{id=" + ID + "}," + new Gson().toJson(antiAddictionMsg));
                    XMActivityBean bean = new XMActivityBean.Builder()
                            .setActentryid("600001")
                            .setType("show")
                            .build();
                    XMLogManager.getInstance().reportActivityLog(bean);
                    first = false;
                }
                try {
                    org.json.JSONObject obj = new org.json.JSONObject();
                    String sdkStatus = antiAddictionMsg.getStatus();
                    User user = AccountManager.getInstance().getCurrentUser();
                    boolean isadult = false;
                    // The default here is "3", unlike "0" in XMVerifiedCallBack, so an
                    // unrecognized SDK status maps differently in the two places.
                    String authStatus = "3";
                    if (sdkStatus.equals("1")) {
                        authStatus = "3";
                    } else if (sdkStatus.equals("2")) {
                        authStatus = "1";
                    } else if (sdkStatus.equals("3")) {
                        authStatus = "0";
                    } else if (sdkStatus.equals("4")) {
                        authStatus = "0";
                        isadult = true;
                    } else if (sdkStatus.equals("5")) {
                        authStatus = "3";
                    }
                    obj.put("isadult", isadult ? 1 : 0);
                    obj.put("authStatus", authStatus);
                    // Cached user flags can only override the JSON sent to Unity. An adult user
                    // forces isadult to 1, and user status "0" forces authStatus "0". The
                    // AccountManager calls below still use the SDK-derived local values.
                    if (user != null) {
                        if ("true".equals(user.getIsadult())) {
                            obj.put("isadult", 1);
                        }
                        if ("0".equals(user.getStatus())) {
                            obj.put("authStatus", "0");
                        }
                    }
                    // parseInt throws on a non-numeric status or overTime. The catch then drops
                    // the whole message: Unity gets nothing and AccountManager is not updated.
                    obj.put("status", Integer.parseInt(antiAddictionMsg.getStatus()));
                    obj.put("overTime", Integer.parseInt(antiAddictionMsg.getOverTime()));
                    obj.put("totalTime", String.valueOf(antiAddictionMsg.getTotalTime()));
                    obj.put("onlineTime", String.valueOf(antiAddictionMsg.getOnlineTime()));
                    // org.json removes a key when it is put with a null value. So with no current
                    // user, both history keys are simply absent from the JSON.
                    obj.put("historyaccid", user == null ? null : user.getHistoryaccid());
                    obj.put("historyusertype", user == null ? null : user.getHistoryusertype());
                    AndroidCallUnity.UtilCall.AntiAddictionListener(obj.toString());
                    AccountManager.getInstance().setAuthStatus(antiAddictionMsg.getStatus());
                    AccountManager.getInstance().setAuthStatusForUnity(authStatus, isadult ? "true" : "false");
                } catch (Exception e) {
                }
            }
        });//防沉迷监听
        return true;
    }


    /**
     * 获取本地订单
     *
     * @param userID 用户id
     * @return 订单数据列表
     * @throws JSONException
     */
    public static String GetUnvalidateOrder(String userID) throws JSONException {
        // Returns the user's cached order list wrapped as {"list":[...]}. If nothing is stored,
        // the stored default is found, the read fails, or the value lacks a "list" array, the
        // empty-list text is returned.
        org.json.JSONObject obj = new org.json.JSONObject();
        JSONArray result = new JSONArray();
        try {
            Object orderInfo = SharedPreferencesUtils.getParam(UnionApplication.getContext(), userID, "{\"list\":[]}");
            // This is an exact string comparison with the default. A stored empty list written
            // with different spacing is still parsed and returned as read.
            if (!orderInfo.equals("{\"list\":[]}")) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(orderInfo.toString());
                result = jsonObject.getJSONArray("list");
                return obj.put("list", result).toString();
            }
        } catch (Exception ex) {
            return "{\"list\":[]}";
        }
        return "{\"list\":[]}";
    }

    /**
     * 充值完成通知
     * data:
     * {"userId":"...","orderNum":"..."}
     */
    public static void OrderPayNotice(String params) {
        // Removes every cached order whose orderId equals orderNum, then writes the list back
        // under the user ID key.
        JSONArray result = new JSONArray();
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(params);
            String orderNum = jsonObject.getString("orderNum");
            String userID = jsonObject.getString("userId");
            Object orderInfo = SharedPreferencesUtils.getParam(UnionApplication.getContext(), userID, "{\"list\":[]}");
            if (!orderInfo.equals("{\"list\":[]}")) {
                org.json.JSONObject jsonObjects = new org.json.JSONObject(orderInfo.toString());
                result = jsonObjects.getJSONArray("list");
                // Walking backwards keeps later indices valid while removing. Example: orders [A,
                // B, A] and orderNum A remove index 2 and then index 0, leaving [B].
                for (int i = result.length() - 1; i >= 0; i--) {
                    String resultStr = result.getString(i);
                    // Each element is read as text and reparsed. An element that is not a JSON
                    // object, or has no orderId, throws. The catch then leaves the stored list
                    // untouched.
                    org.json.JSONObject listJsonObject = new org.json.JSONObject(resultStr);
                    if (listJsonObject.getString("orderId").equals(orderNum)) {
                        result.remove(i);
                    }
                }
                jsonObjects.put("list", result);
                // The list is written back even when no order matched.
                SharedPreferencesUtils.setParam(UnionApplication.getContext(), userID, jsonObjects.toString());
            }
        } catch (Exception ex) {
        }
    }

    public static void setClipBoard(String content) {
        ClipboardManager clipboard = (ClipboardManager) UnionApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData clip = ClipData.newPlainText("Label", content);
        clipboard.setPrimaryClip(clip);
    }

    public static String getClipBoard() {
        ClipboardManager cm = (ClipboardManager) UnionApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            ClipData clipData = cm.getPrimaryClip();
            if (clipData != null) {
                // Only the first clip item is read. No clipboard service, no clip or a clip
                // without text (a URI or an intent) gives "".
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    return item.getText().toString();
                }
            }
        }
        return "";
    }

    //获取推送deviceToken
    public static String GetDeviceToken() {
        // Reads the push token stored under "deviceToken", or "" if none has been saved. The cast
        // expects a String value.
        return (String) SharedPreferencesUtils.getParam(UnionApplication.getContext(), "deviceToken", "");
    }

    /*设置vip参数*/
    public static void vipPageParams(String params) {
        // The raw string is stored as-is. Nothing here checks that it is JSON.
        SharedPreferencesUtils.setParam(UnionApplication.getContext(), "vipPageParams", params);
    }


    // 安全传输 加签名 加密 调用方法
    public static String XMEncryptParams(String type, String param) {
        // Builds an encoded request body from the common params plus the caller's JSON. "base64"
        // merges the JSON into the common map and passes it through ParamCodec.encode. "bpsin" and
        // "bpsign" build a map, pass it through HouseJHelper.epj and add sxid, ts and token. Any
        // other type, an empty param, or an exception returns "".
        if (TextUtils.isEmpty(param))
            return "";
        String result = "";
        try {
            Map<String, String> common = CommonParams.getParamMap();
            if ("base64".equals(type)) {
                // Caller keys override common keys of the same name, because putAll runs after
                // getParamMap. A JSON array at the top level fails this cast, and the catch
                // returns "".
                Map parentMap = (Map) JSON.parse(param);
                if (parentMap != null) {
                    common.putAll(parentMap);
                    common = ParamCodec.encode(common);
                    result = new Gson().toJson(common);
                }
            } else if ("bpsin".equals(type) || "bpsign".equals(type)) { // bp
                org.json.JSONObject jsonObject = new org.json.JSONObject(param);
                Map<String, String> mapResult = new HashMap<>();
                // The nested "param" value is itself JSON text. It is parsed separately, and its
                // keys are merged over the common params.
                String paramStr = jsonObject.optString("param");
                if (!TextUtils.isEmpty(paramStr)) {
                    Map map = (Map) JSON.parse(paramStr);

                    // 缓存userinfo
                    if (map != null) {
                        Object userInfoObj = map.get("userinfo");
                        if (userInfoObj != null) {
                            // userinfo must be a nested JSON object here. A string value makes
                            // this cast throw, and the catch below returns "".
                            JSONObject userInfo = (JSONObject) userInfoObj;
                            LG.d("tutou", "XMEncryptParams: " + userInfo.toJSONString());
                            updateUserInfoCache(userInfo);
                        }
                    }

                    // If paramStr parsed to null, putAll throws and the method returns "".
                    common.putAll(map);
                    // The merged map is serialized into the single "param" entry. apptypeid,
                    // device IDs and accid sit beside it, outside that JSON.
                    mapResult.put("param", new Gson().toJson(common));
                    mapResult.put("apptypeid", "100160");

                    // Device identifiers are added only once the privacy-policy flag that
                    // agreePolicy sets is true.
                    if (AppCompatMMKV.decodeBool("m_agree_policy", false)) {
                        mapResult.put("imei", XMParam.getIme());
                        mapResult.put("deviceid", XMParam.getDeviceId());
                        mapResult.put("oaid", XMParam.getOAID());
                    }
                    mapResult.put("accid", AccountManager.getInstance().getAccid());
                } else {
                    // Without a nested "param", the whole payload is merged flat into the common
                    // params and copied across. No device IDs or accid are added on this path.
                    Map jsonParam = (Map) JSON.parse(param);
                    common.putAll(jsonParam);
                    mapResult.putAll(common);
                }

                // sxid, ts and token are added to epj's result, so they are not part of the map
                // that epj received.
                Map encMap = HouseJHelper.epj(mapResult);
                encMap.put("sxid", getSxid());
                encMap.put("ts", "" + System.currentTimeMillis());
                encMap.put("token", AccountManager.getInstance().getToken());
                result = new Gson().toJson(encMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String XMDecodeParams(String type, String param) {
        // type is not consulted. Every call decodes with ParamCodec.
        return ParamCodec.decode(param);
    }

    public static void XMPageTimeStatistics(String params) {
        // isEnter "1" starts timing for the page. Any other value, including a missing key, ends
        // it. A missing pageid gives null, and ConcurrentHashMap rejects null keys, so that call
        // throws before the log agent runs.
        JSONObject jsonObject = JSON.parseObject(params);
        String pageid = jsonObject.getString("pageid");
        String tag = jsonObject.getString("isEnter");
        if (pageIdMap == null)
            pageIdMap = new ConcurrentHashMap<>();
        if ("1".equals(tag)) {
            pageIdMap.put(pageid, pageid);
            XMLogAgent.onPageStart(pageid);
        } else {
            pageIdMap.remove(pageid);
            XMLogAgent.onPageEnd(pageid);
        }
    }

    /**
     * Keyed and valued by the same page ID. The value carries no extra data.
     */
    private static ConcurrentHashMap<Object, Object> pageIdMap;

    /**
     * A push client ID waiting for a Unity proxy. notifyUnityCid parks it here when no proxy is
     * registered, and clears it once the ID is delivered.
     */
    private static String mCid;


    /**
     * 删除账号
     */
    public static void DeleteAccount() {
        LoginManager.DeleteAccount();
    }

    /**
     * Unity端的游戏内部流程日志上报，日志体经gzip后上传
     *
     * @param jsonStr 来自unity端切场景，登陆等日志信息体的json字符串
     * @return
     */
    public static String gameLogPassReport(String jsonStr) {
        // The string is passed unchanged to MopHttp.postGZIP. The method returns "" in every case,
        // so the return value says nothing about the upload.
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }
        LG.d("game", "日志" + "========" + jsonStr);
        //上传游戏内部流程日志
        MopHttp.postGZIP(jsonStr);

        return "";
    }

    /**
     *
     * @return sxid：去掉“-”的随机UUID字符串
     */
    public static String getSxid() {
        // The random UUID text is 36 characters with four hyphens. Removing the hyphens leaves 32
        // hex characters, for example "123e4567-e89b-42d3-a456-556642440000" becomes
        // "123e4567e89b42d3a456556642440000".
        String uuid = String.valueOf(UUID.randomUUID());
        if (!TextUtils.isEmpty(uuid) && uuid.contains("-")) {
            uuid = uuid.replaceAll("-", "");
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = "null";
        }
        return uuid;
    }

    /**
     * Writes userinfo to MMKV under "userinfo" only when its JSON text differs, ignoring case,
     * from sUsrInfo. Repeated identical payloads therefore cost no write. The method returns early
     * when Utils.isEmpty reports the object empty.
     */
    private static void updateUserInfoCache(JSONObject userInfo) {
        if (Utils.isEmpty(userInfo))
            return;
        try {
            String value = userInfo.toJSONString();
            if (Utils.isBlank(sUsrInfo) || !StringUtils.equalsIgnoreCase(sUsrInfo, value)) {
                sUsrInfo = value;
                AppCompatMMKV.encode("userinfo", sUsrInfo);
            }
        } catch (Exception e) {
            LG.e(e.getMessage());
        }
    }

    /**
     * Lets the channel layer show its own policy UI. Agreement is relayed to Unity through
     * PolicyDialog. A channel that reports it cannot show a policy falls back to PolicyDialog on
     * the current activity.
     */
    public static void showPolicy() {
        LG.i("UnityBridgingJava", "showPolicy");
        ChannelManager.get().showPolicy(new OnPolicyListener() {
            @Override
            public void onAgree() {
                PolicyDialog.agreePolicyToUnity();
            }

            @Override
            public void onUnSupportShowPolicy() {
                PolicyDialog.showDialog(ActivityHelper.getInstance().getCurrentActivity());
            }
        });
    }

    public static void agreePolicy() {
        // All the work happens only while the agreement flag is false. The flag is written before
        // the SDK and channel init calls, so every later call returns immediately, whatever those
        // calls did.
        if (!AppCompatMMKV.decodeBool("m_agree_policy", false)) {
            PrivacyPolicyFileStorageUtil.saveUserPrivacyPolicyStatus(UnionApplication.getContext(), true);
            AppCompatMMKV.encode("m_agree_policy", true);
            UnionApplication.config(UnionApplication.application);
            XMCommonManager.getInstance().init();
            XMLogManager.getInstance().init();

            AppChannel.get().init();
            AppPushManager.init(UnionApplication.application);
            UnionApplication.initWxQQ();
            AppLogHelper.init(UnionApplication.getContext());
        }
    }

    public static void disagreePolicy() {
    }

    public static void openH5Page(String params) throws JSONException {
        // Parsing happens before the try, so invalid JSON propagates to the caller as
        // JSONException. Errors after this point are only printed.
        org.json.JSONObject jsonObject = new org.json.JSONObject(params);
        try {
            String url = jsonObject.optString("url");
            String showTitleValue = jsonObject.optString("showTitle");
            String titleName = jsonObject.optString("title");
            String showCloseIconValue = jsonObject.optString("showCloseIcon");

            // An empty value or "1" shows the element. Any other value, such as "0", hides it.
            boolean showIcon = TextUtils.isEmpty(showCloseIconValue) || "1".equals(showCloseIconValue);
            boolean showTitle = TextUtils.isEmpty(showTitleValue) || "1".equals(showTitleValue);
            boolean isTitleEmpty = false;
            boolean showTweb = false;

            // Only a visible title with no text sets isTitleEmpty. Every other case sets showTweb
            // instead. Example: showTitle "1" with title "" gives isTitleEmpty true and showTweb
            // false, while showTitle "0" gives showTweb true whatever the title.
            if (showTitle && TextUtils.isEmpty(titleName)) {
                isTitleEmpty = true;
                showTweb = false;
            } else {
                showTweb = true;
                isTitleEmpty = false;
            }
            ActivityBridge.toWebNewsSimpleActivity(AppStateUtils.getTopActivity(), titleName, url,
                    showTitle, false, isTitleEmpty, isTitleEmpty, showTweb, showIcon, -1);
            // Unity is told the page opened right after the start request, before any close
            // notification can arrive.
            AndroidCallUnity.H5Call.openH5PageCallback();

            // Each call registers a new observer. It stays registered until a close notification
            // with code 26 reaches it.
            NotifyManager.getNotifyManager().addObserver(new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    if (!(arg instanceof NotifyMsgEntity)) {
                        return;
                    }
                    // Each page closed answers one open: the first observer to see it takes it.
                    if (((NotifyMsgEntity) arg).getCode() == 26 && arg != h5Closed) {
                        // Remembering the message makes other pending observers that receive the
                        // same notification object skip it.
                        h5Closed = arg;
                        o.deleteObserver(this);
                        AndroidCallUnity.H5Call.closeH5PageCallback();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void FinishPageCallback(String params) {
        LG.i("FinishPageCallback: " + params);
        // params is only logged. The broadcast carries just the presenter's page-finished code.
        NotifyManager.getNotifyManager().notifyChange(WebNewsSimplePresenter.CODE_UNITY_PAGE_FINISHED);
    }

    public static String getScreenConfig() {
        try {
            int heightStatusBarPx = StatusBarUtils.getStatusBarHeight(UnionApplication.getContext());
            int heightNavBarPx = StatusBarUtils.getNavBarHeight(UnionApplication.getContext());
            // The notch height comes from a value stored in MMKV under "m_cutou_height", not from
            // a measurement made here.
            int heightNotchPx = AppCompatMMKV.decodeInt("m_cutou_height");
            int screenWidthPx = ScreenUtil.getScreenWidth(UnionApplication.getContext());
            int screenHeightPx = ScreenUtil.getFullScreenHeight(UnionApplication.getContext());
            // LinkedHashMap keeps insertion order, so the JSON keys appear exactly in this order.
            // Each size appears twice: once converted with DensityUtil.px2dip and once as raw
            // pixels.
            Map<String, Object> deviceInfo = new LinkedHashMap<>();
            deviceInfo.put("height_status_bar", DensityUtil.px2dip(heightStatusBarPx));
            deviceInfo.put("height_status_bar_px", heightStatusBarPx);
            deviceInfo.put("height_nav_bar", DensityUtil.px2dip(heightNavBarPx));
            deviceInfo.put("height_nav_bar_px", heightNavBarPx);
            deviceInfo.put("height_notch", DensityUtil.px2dip(heightNotchPx));
            deviceInfo.put("height_notch_px", heightNotchPx);
            deviceInfo.put("screen_width_px", screenWidthPx);
            deviceInfo.put("screen_height_px", screenHeightPx);
            deviceInfo.put("screen_width", DensityUtil.px2dip(screenWidthPx));
            deviceInfo.put("screen_height", DensityUtil.px2dip(screenHeightPx));
            return new Gson().toJson(deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so Unity gets "" instead of JSON.
        return "";
    }

    public static String MNJTPayDomain(String domain) {
        // Sets the payment host and then tries to start the ping loop for that domain. The method
        // always returns "".
        PayModel.getInstance().setPayHost(domain);
        ping(domain);
        return "";
    }

    private static void ping(String domain) {
        try {
            // Returns when a loop is already running or the domain is empty. Otherwise it asks the
            // cloud config whether to ping, how often and how many packets. The query answers
            // through a callback, and the flag is only set inside that callback.
            if (sPinging.get()) {
                return;
            }
            LG.i("pre ping: " + domain);
            if (Utils.isEmpty(domain)) {
                return;
            }
            PingCloudControl.queryConfig(true, new PingCloudControl.Callback() {
                @Override
                public void onSuccessful(@NotNull PingCloudControlConfig config) {
                    try {
                        if (config.isPing()) {
                            // 去掉协议头、端口和路径，只保留主机名
                            String host = domain;
                            if (host.startsWith(JSRequestConfig.HTTP)) {
                                host = host.substring(JSRequestConfig.HTTP.length());
                            } else if (host.startsWith(JSRequestConfig.HTTPS)) {
                                host = host.substring(JSRequestConfig.HTTPS.length());
                            }
                            int portIndex = host.indexOf(":");
                            if (portIndex != -1) {
                                host = host.substring(0, portIndex);
                            }
                            int pathIndex = host.indexOf("/");
                            final String pingAddress = pathIndex != -1 ? host.substring(0, pathIndex) : host;
                            final long pingInterval = config.getPingInterval();
                            final int count = config.getPingCount();
                            // From this point, further ping() calls return early.
                            sPinging.compareAndSet(false, true);
                            // 每次ping完上报，并按间隔再次执行
                            new Runnable() {
                                @Override
                                public void run() {
                                    Ping.ping(pingAddress, count, 1.0F, statistics -> {
                                        // The report gets the original domain, not the stripped
                                        // host. The count is passed in as the pingTime argument.
                                        reportPingStatistics(domain, "" + pingInterval, "" + count, statistics);
                                        AppHandlerUtil.getMainHandler().removeCallbacks(this);
                                        AppHandlerUtil.getMainHandler().postDelayed(this, pingInterval * 1000L);
                                    });
                                }
                            }.run();
                        }
                    } catch (Exception e) {
                        LG.e(e.getMessage());
                    }
                }

                @Override
                public void onFailed(int code, @NotNull PingCloudControlConfig config) {
                    LG.e(code + " --ping-> " + config);
                }
            });
        } catch (Exception e) {
            LG.e(UnityBridgingJava.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Skips reporting while the app is in the background or when the ping produced no statistics.
     * The caller reschedules either way, so only the report is skipped, not the loop.
     */
    private static void reportPingStatistics(String pingServ, String pingInterval, String pingTime, Ping.PingStatistics statistics) {
        try {
            if (ActivityHelper.getInstance().isBackground()) {
                return;
            }
            if (statistics == null) {
                LG.e("report ping error.");
                return;
            }
            // Every statistic is sent as text on top of the main common params, with the
            // foreground state as "1" or "0".
            Map params = CommonParams.getMainParamMap();
            params.put("pingServ", pingServ);
            params.put("pingInterval", pingInterval);
            params.put("pingTime", pingTime);
            params.put("send", "" + statistics.getPackets());
            params.put("receive", "" + statistics.getReceived());
            params.put("loss", "" + statistics.getLoss());
            params.put("minTime", "" + statistics.getMin());
            params.put("maxTime", "" + statistics.getMax());
            params.put("avgTime", "" + statistics.getAvg());
            params.put("appIsFrontPing", AppStateUtils.isFront() ? "1" : "0");
            MopHttp.postWithBase64("https://game-log.example/gamefunction_logs/pinglog", params,
                    new RequestCallback() {
                        @Override
                        public void onSuccess(String message) {
                            LG.i("p rep s: " + message);
                        }

                        @Override
                        public void onFailure(String message) {
                            LG.e("p rep e: " + message);
                        }
                    });
        } catch (Exception e) {
            LG.e(e.getMessage());
        }
    }

    // 缓存的userinfo
    public static String sUsrInfo;

    public static void TipMsg(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void LoginOutNotice() {
    }


    public static void AppPush(String content) {
    }


    public static void GDTActionUpdate(String params) {
    }

    public static void ChatRoomNotify(int code) {
    }

    /**
     * 声明获取到的权限
     */
    public static void PermissionGrant() {
    }

    /**
     * 声明未获取到的权限
     */
    public static void PermissionDeny() {
    }

    public static void testLog(String content) {
    }

    public static void OpenPage(String page) {
    }

    public static String getAllDeviceInfo() {
        // Groups the three device helpers' results under fixed keys, in insertion order, and
        // serializes them with Gson.
        Map<String, Object> deviceInfo = new LinkedHashMap<>();
        deviceInfo.put("common", DeviceUtils.getDeviceInfo(UnionApplication.getContext()));
        deviceInfo.put("cpu", CPUUtils.getCPUInfo(UnionApplication.getContext()));
        deviceInfo.put("memory", MemoryUtils.getMemoryInfo(UnionApplication.getContext()));
        return new Gson().toJson(deviceInfo);
    }

    public static void requestServer(String params) {
        // Runs an HTTP request for Unity and answers later via UnitySendMessage on "SDKManager",
        // calling the method named in "callback" and echoing "id". The outgoing map is built in
        // stages: an optional JSON "param" entry, then extra fields chosen by encryptType, then
        // fixed identity fields that overwrite earlier keys. Invalid JSON in the payload shows the
        // invalid-format tip and calls no callback.
        LG.d(Thread.currentThread().getName() + ">>>" + params);
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(params);
            final String callbackName = jsonObject.optString("callback");
            int retryCount = jsonObject.optInt("retryCount");
            String url = jsonObject.optString("url");
            String method = jsonObject.optString("method");
            String encryptype = jsonObject.optString("encryptType");
            String isUploadJsonDirect = jsonObject.optString("isUploadJsonDirect");
            String needCommonParams = jsonObject.optString("isNeedCommonParams");
            final String id = jsonObject.optString("id");
            // The 30000 ms default applies only when the key is absent. A present but non-numeric
            // timeOut becomes optLong's 0.
            long timeOut = 30000L;
            if (jsonObject.has("timeOut")) {
                timeOut = jsonObject.optLong("timeOut");
            }
            Map map = new HashMap<>();
            String param = "";
            String gameParam = "";
            // gameparam is JSON text, and its own "param" field is JSON text again, so the payload
            // nests JSON strings two levels deep.
            if (jsonObject.has("gameparam")) {
                gameParam = jsonObject.getString("gameparam");
                org.json.JSONObject obj = new org.json.JSONObject(gameParam);
                if (obj.has("param")) {
                    param = obj.getString("param");
                }
            }
            Map<String, String> innerParams = new HashMap<>();
            if (!TextUtils.isEmpty(param)) {
                Map mapParam = JSON.parseObject(param);
                if (mapParam != null) {
                    Object userInfoObj = mapParam.get("userinfo");
                    if (userInfoObj != null) {
                        // As in XMEncryptParams, userinfo must be a JSON object here. Any other
                        // type throws, and the outer catch shows the invalid-format tip to Unity.
                        JSONObject userInfo = (JSONObject) userInfoObj;
                        LG.d("tutou", "XMEncryptParams: " + userInfo.toJSONString());
                        updateUserInfoCache(userInfo);
                    }
                    innerParams.putAll(mapParam);
                }
            }
            // Later puts win. Game param keys are overwritten by sxid, ts, token and apptypeid,
            // those by CommonParams, and everything by os and osversion. appinfolist is always
            // removed.
            innerParams.put("sxid", getSxid());
            innerParams.put("ts", "" + System.currentTimeMillis());
            innerParams.put("token", AccountManager.getInstance().getToken());


            innerParams.put("apptypeid", "100160");
            innerParams.putAll(CommonParams.getParamMap());
            innerParams.remove("appinfolist");
            innerParams.put("os", XMParam.getOs());
            innerParams.put("osversion", XMParam.getOsVersion());

            // innerParams reaches the request only here, as a JSON string under "param". That happens
            // only when isNeedCommonParams is "1" and gameparam held a non-empty "param".
            if ("1".equals(needCommonParams) && !TextUtils.isEmpty(param)) {  //需要公共参数
                // A game-supplied accid wins here. The account's accid fills it in only when it is
                // missing.
                if (Utils.isEmpty(innerParams.get("accid"))) {
                    innerParams.put("accid", AccountManager.getInstance().getAccid());
                }
                innerParams.put("istourist", AccountManager.getInstance().isVisitor() ? "1" : "0");
                try {
                    String userInfo = innerParams.get("userinfo");
                    if (!Utils.isEmpty(userInfo)) {
                        org.json.JSONObject userJson = new org.json.JSONObject(userInfo);
                        // userinfo here is a JSON string value in innerParams. A usertype is added only
                        // when missing, and a parse failure leaves userinfo unchanged.
                        if (Utils.isEmpty(userJson.optString("usertype"))) {
                            userJson.put("usertype", AccountManager.getInstance().getUserType());
                            innerParams.put("userinfo", userJson.toString());
                        }
                    }
                } catch (Exception e) {
                    LG.e(e.getMessage());
                }
                // fastjson converts the map to a JSON object, whose toString is the JSON text
                // stored under "param".
                map.put("param", JSON.toJSON(innerParams).toString());
            }

            // bpsign and base64 are renamed to their "java_" forms before MopHttp sees them. Any
            // other value, including "", passes through unchanged and adds no fields. bpsign
            // merges the common params and the whole gameparam flat only when gameparam had no
            // nested param.
            switch (encryptype) {
                case "bpsign": {
                    encryptype = "java_bp_sign";
                    if (TextUtils.isEmpty(param)) {
                        JSONObject jsonObj = null;
                        if (!TextUtils.isEmpty(gameParam)) {
                            jsonObj = JSON.parseObject(gameParam);
                        }
                        map.putAll(CommonParams.getParamMap());
                        if (jsonObj != null) {
                            map.putAll(jsonObj);
                        }
                    }
                }
                break;
                case "base64": {
                    encryptype = "java_base64";
                    // base64 adds common params without appinfo, plus every gameparam key as text,
                    // with null values becoming "". The "param" key is skipped only when it was
                    // non-empty. For example, gameparam {"a":1,"param":""} adds a="1" and
                    // param="".
                    if (!TextUtils.isEmpty(gameParam)) {
                        map.putAll(CommonParams.getParamMapExcludeAppinfo());
                        Map parentMap = (Map) JSON.parse(gameParam);
                        Set<Map.Entry> set = parentMap.entrySet();
                        for (Map.Entry entry : set) {
                            String key = (String) entry.getKey();
                            if (!TextUtils.isEmpty(param) && key.equals("param")) {
                                continue;
                            }
                            map.put(key, entry.getValue() == null ? "" : entry.getValue().toString());
                        }
                    }
                }
                break;
            }
            // Written last, so these fixed fields replace any same-named keys from gameparam or
            // the common params.
            map.put("apptypeid", "100160");
            if (AppCompatMMKV.decodeBool("m_agree_policy", false)) {
                map.put("imei", XMParam.getIme());
                map.put("deviceid", XMParam.getDeviceId());
                map.put("oaid", XMParam.getOAID());
            }
            map.put("accid", AccountManager.getInstance().getAccid());
            map.put("token", AccountManager.getInstance().getToken());
            // url and method are checked only after the map is built. Either one empty shows a tip
            // and answers the callback with code -40000.
            if (Utils.isEmpty(url) || Utils.isEmpty(method)) {
                UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", "请求方法或链接不能为空");
                sendRequestErrorMsgToUnity(id, callbackName, -40000, "请求url或请求方法错误");
                return;
            }
            // JSON upload is refused for GET in any letter case; "GET" lowercases to "get" and is
            // rejected with -40001.
            if ("1".equals(isUploadJsonDirect) && "get".equals(method.toLowerCase())) {
                sendRequestErrorMsgToUnity(id, callbackName, -40001, "get请求不允许传递json");
                return;
            }
            MopHttp.request(url, method, map, retryCount, timeOut, encryptype, new RequestCallback() {
                @Override
                public void onSuccess(String message) {
                    try {
                        // A success reply wraps the raw response text as "data" with status "1".
                        // Failures instead put a negative code in status.
                        org.json.JSONObject jsonObject1 = new org.json.JSONObject();
                        jsonObject1.put("id", id);
                        jsonObject1.put("data", message);
                        jsonObject1.put("status", "1");
                        jsonObject1.put("message", "");
                        UnityPlayer.UnitySendMessage("SDKManager", callbackName, jsonObject1.toString());
                        LG.i(UnityBridgingJava.class.getSimpleName(), "requestSuccess：SDKManager." + callbackName + "(" + jsonObject1.toString() + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Without a callback name, a failure only shows a toast and nothing is sent to
                    // Unity.
                    if (TextUtils.isEmpty(callbackName)) {
                        ToastUtils.showToast("缺少回调");
                        return;
                    }
                    sendRequestErrorMsgToUnity(id, callbackName, -10000, message);
                }
            });
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", "请求格式不合法");
            e.printStackTrace();
        }
    }

    /**
     * The error reply carries id, the code as text such as "-10000", and message. Unlike a success
     * reply, it has no "data" key.
     */
    private static void sendRequestErrorMsgToUnity(String id, String callbackName, int code, String msg) {
        try {
            org.json.JSONObject jsonObject1 = new org.json.JSONObject();
            jsonObject1.put("id", id);
            jsonObject1.put("status", "" + code);
            jsonObject1.put("message", msg);
            UnityPlayer.UnitySendMessage("SDKManager", callbackName, jsonObject1.toString());
            LG.i(UnityBridgingJava.class.getSimpleName(), "sendRequestErrorMsgToUnity：SDKManager." + callbackName + "(" + jsonObject1.toString() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String GetCommonParams() {
        // Removes the stat and app-info keys, then serializes with WriteMapNullValue, so keys
        // whose value is null still appear as null instead of being dropped.
        Map<String, String> params = CommonParams.getParamMap();
        params.remove("thisstat");
        params.remove("laststat");
        params.remove("appinfolist");
        params.remove("appinfo");
        return JSON.toJSONString(params,
                SerializerFeature.WriteMapNullValue,
                SerializerFeature.QuoteFieldNames);
    }

    //传递游戏配置项，回调一次后清除unityCallback
    public static void TransferGameConfigData(String data, String id, String vc) {
        // The callback is cleared even when none was set, so config data that arrives before a
        // callback is registered is dropped.
        if (unityCallback != null) {
            unityCallback.callback(data, id, vc);
        }
        unityCallback = null;
    }

    /**
     * A one-shot slot set from outside this class. TransferGameConfigData consumes it.
     */
    public static UnityCallback unityCallback;

    public interface UnityCallback {
        public void callback(String data, String id, String vc);
    }

    /**
     * Holds the Unity-side proxy once it is registered. Until then, push client IDs are parked in
     * mCid.
     */
    private static UnityJavaProxy unityJavaProxy;

    /*注册unity为java的代理：间接访问unity：UnitySendMessage*/
    public static void registUnityJavaProxy(Object proxy) {
        LG.d("UnityJava", "registUnityJavaProxy: ");
        // An object that is not a UnityJavaProxy fails this cast before anything is stored. A
        // successful registration immediately delivers any parked client ID.
        unityJavaProxy = (UnityJavaProxy) proxy;
        if (!Utils.isBlank(mCid)) {
            notifyUnityCid(mCid, "unity register");
        }
    }

    public static UnityJavaProxy getUnityJavaProxy() {
        return unityJavaProxy;
    }


    /**
     * Delivers a push client ID through the proxy, or parks it in mCid when there is no proxy yet;
     * a new parked ID replaces the old one. A blank cid is ignored and does not clear a parked ID.
     * mCid is cleared only after a send succeeds, so a failed send leaves it as it was.
     */
    public static void notifyUnityCid(String cid, String trace) {
        LG.i("push notifyUnityCid: " + trace + " ---> " + cid + ", " + unityJavaProxy);
        if (Utils.isBlank(cid))
            return;
        if (unityJavaProxy == null) {
            mCid = cid;
            return;
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("clientId", cid);
            unityJavaProxy.sendUnityMessage("getGetuiClientIDCallBack", json.toString());
            mCid = null;
        } catch (Exception e) {
            LG.e(android.util.Log.getStackTraceString(e));
        }
    }

    public static void ClosePPA() {
        ADManager.PPAOnOff(false);
    }

    public static void OpenPPA() {
        ADManager.PPAOnOff(true);
    }


    public static void GetKeyBoradHight(final float height) {
        // The height is passed straight back to Unity through AndroidCallUnity.
        AndroidCallUnity.UtilCall.getKeyboardSize(height);
    }

    public static void ShowClientKeyBoard(String jsonStr) {
        // Any dialog still showing is dismissed before the JSON is parsed. So invalid JSON leaves
        // no dialog at all, and only prints a stack trace.
        try {
            LG.i("UnityBridgingJava", "ShowClientKeyBoard:" + jsonStr);
            if (inputCodeDialog != null && inputCodeDialog.isShowing()) {
                inputCodeDialog.dismiss();
            }
            final org.json.JSONObject jsonObject = new org.json.JSONObject(jsonStr);
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // On the main looper the dialog is created directly. Otherwise creation is posted
                // to KeyboardUtils' handler, and inputCodeDialog keeps the old reference until
                // that runnable runs.
                inputCodeDialog = InputCodeDialog.showDialogAndCallback(jsonObject);
            } else {
                KeyboardUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        inputCodeDialog = InputCodeDialog.showDialogAndCallback(jsonObject);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void RemoveClientKeyBoard() {
        // Dismisses the dialog but keeps the reference, so a later SendSuccess can still call
        // clear on it.
        if (inputCodeDialog != null && inputCodeDialog.isShowing()) {
            try {
                inputCodeDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * clear is called even when the dialog is no longer showing.
     */
    public static void SendSuccess() {
        if (inputCodeDialog != null) {
            inputCodeDialog.clear();
        }
    }


    /**
     * Measures the soft keyboard as the root view's height minus the bottom of the visible frame.
     * It reports each change to Unity and unregisters itself once the height returns to 0.
     */
    private static class ViewTreeListner implements ViewTreeObserver.OnGlobalLayoutListener {
        private View focusView;

        int lastHeight;
        int keypadHeight;

        public ViewTreeListner(View focusView) {
            this.focusView = focusView;
        }

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            focusView.getWindowVisibleDisplayFrame(rect);
            // Example: root height 2400 px with visible bottom 1500 gives 900. When the keyboard
            // closes, the bottom returns to 2400, so 0 is reported and the listener removes
            // itself.
            keypadHeight = focusView.getRootView().getHeight() - rect.bottom;
            if (lastHeight != keypadHeight) {
                lastHeight = keypadHeight;
                AndroidCallUnity.UtilCall.getKeyboardSize(keypadHeight);
                // lastHeight starts at 0, so a first layout with no keyboard reports nothing and
                // leaves the listener registered.
                if (lastHeight == 0) {
                    focusView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                LG.d("caonima", "onGlobalLayout: " + keypadHeight);
            }
        }
    }

    /**
     * The most recent dialog created by ShowClientKeyBoard. It stays referenced after dismissal
     * until it is replaced.
     */
    public static InputCodeDialog inputCodeDialog;

    public static void IsOneLogin() {
        // Always answers Unity with status "0"; no check is made here.
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("status", "0");
            AndroidCallUnity.IsOneLoginCall.IsOneLoginCallback(new Gson().toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean CheckPermissionNotification(String scene) {
        try {
            // Any exception makes the answer false.
            return CheckNotificationDialog.checkNotification(ActivityHelper.getInstance().getCurrentActivity(), scene);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void requestPermission(String prefersPortrait) {
    }

    public static void openSettingPage() {
        try {
            String packName = UnionApplication.getContext().getPackageName();
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The "package:" URI built from this app's package name selects this app's details
            // page in system settings.
            intent.setData(Uri.fromParts("package", packName, null));
            AppStateUtils.getTopActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void RestartApp() {
        // Posts to the main thread. There it starts MainCopyActivity with no transition animation,
        // finishes the top activity and kills the current process. With no top activity, nothing
        // happens, including no kill.
        LG.d("UnityBridgingJava", "RestartApp");

        com.cyvora.mnjt.utils.AppHandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LG.d("wnm", "重启");
                if (AppStateUtils.getTopActivity() != null) {
                    Intent intent = new Intent(AppStateUtils.getTopActivity(), MainCopyActivity.class);
                    AppStateUtils.getTopActivity().startActivity(intent);
                    AppStateUtils.getTopActivity().overridePendingTransition(0, 0);
                    AppStateUtils.getTopActivity().finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    public static void KillAppProcess() {
        // The process is killed only when the channel's exit flow reports a successful code. Any
        // other result leaves the app running.
        com.cyvora.mnjt.utils.AppHandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ChannelManager.get().exitApp(new OnExitListener() {
                    @Override
                    public void onResult(String code, boolean isExit, String msg) {
                        if (ChannelCode.isSuccessful(code)) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
            }
        });
    }

    public static String GetUserInfo() {
        org.json.JSONObject userInfo = LoginModel.getInstance().createJSONToGame("1");
        LG.d("GetUserInfo", userInfo.toString());
        return userInfo.toString();
    }

    public static void AdInit(boolean disableAd) {
        LG.d(disableAd ? "不开启广告" : "开启广告");
        if (disableAd) {
            AppCompatMMKV.encode("key_has_init_ad", false);
        } else {
            AppHandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Encode and Decode pass strings straight to MMKV. Decode returns "" for a missing key.
     */
    public static void Encode(String key, String value) {
        AppCompatMMKV.encode(key, value);
    }

    public static String Decode(String key) {
        LG.d("decode key:" + key);
        return AppCompatMMKV.decodeString(key, "");
    }


    @kotlin.Deprecated(message = "个推客户端不再设置tag")
    public static void SetPushTags(String tagsContent) {
        LG.d("SetPushTags", tagsContent);
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(tagsContent);
            JSONArray array = jsonObject.getJSONArray("tags");
            final int length = array.length();
            String[] tagInfo = new String[length];
            for (int i = 0; i < length; i++) {
                String tag = array.optString(i);
                if (!TextUtils.isEmpty(tag)) {
                    // Empty tags leave their slots null, so the array keeps the same length as the
                    // JSON array.
                    tagInfo[i] = tag;
                }
            }
            UNITY_SN = "mnjt_" + System.currentTimeMillis();
            LG.d("unitysn", UNITY_SN);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void ShowVibrator(String json) {
        // Vibrates for "time" milliseconds. A missing, non-numeric, zero or negative time, or
        // invalid JSON, leaves time at 0, and nothing happens.
        int time = 0;
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(json);
            time = jsonObject.optInt("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (time > 0) {
                if (vibrator == null) {
                    vibrator = (Vibrator) UnionApplication.getContext().getSystemService(Service.VIBRATOR_SERVICE);
                }
                vibrator.vibrate(time);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    public static void EnterGame() {
        NotifyManager.getNotifyManager().notifyChange(25);
    }

    public static void goToPowerSetting() {
        PowerManager.INSTANCE.goToSetting(UnionApplication.getContext());
    }

    public static String getPowerInfo() {
        // Returns whatever was put before an exception. A failure in the second call still yields
        // isSupportPerfmode, and a failure in the first yields "{}".
        org.json.JSONObject obj = new org.json.JSONObject();
        try {
            obj.put("isSupportPerfmode", PowerManager.INSTANCE.isSupportPerformanceMode(UnionApplication.getContext()) ? 1 : 0);
            obj.put("perfmodeStatus", PowerManager.INSTANCE.getPerformanceMode(UnionApplication.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static void VibratorOneShot(int type) {
        // Plays, once, the pattern that VibratorManager gives for type; a repeat index of -1 means
        // no repeat. A null pattern does nothing. Android O and later use VibrationEffect, and
        // older versions use the long-array overload with the same timings.
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) UnionApplication.getContext().getSystemService(Service.VIBRATOR_SERVICE);
            }
            long[] timings = VibratorManager.getTimings(type);
            if (timings != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VibrationEffect effect = VibrationEffect.createWaveform(timings, -1);
                    vibrator.vibrate(effect);
                } else {
                    vibrator.vibrate(timings, -1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the game's role JSON onto GameRoleInfo, adds the current user's openid, and saves the
     * result to MMKV under "key_role_info" for PassGame and OutGame. On an exception it returns
     * the role holding whatever fields were set before the failure, and nothing is saved.
     */
    private static GameRoleInfo parseRoleInfo(String gameRoleInfo) {
        GameRoleInfo roleInfo = new GameRoleInfo();
        try {
            org.json.JSONObject roleInfoJson = new org.json.JSONObject(gameRoleInfo);
            roleInfo.setGameAreaId(roleInfoJson.optString("serverID"));
            roleInfo.setGameAreaName(roleInfoJson.optString("serverName"));
            roleInfo.setRoleId(roleInfoJson.optString("gameRoleID"));
            roleInfo.setRoleName(roleInfoJson.optString("gameRoleName"));
            roleInfo.setRoleLevel(NumberParser.toInt(roleInfoJson.optString("gameRoleLevel")));
            // The old and the new level are both set to the current level. PassGame overrides the
            // old level afterwards.
            roleInfo.setRoleLevelOld(roleInfo.getRoleLevel());
            roleInfo.setRoleLevelNew(roleInfo.getRoleLevel());
            roleInfo.setVipLevel(NumberParser.toInt(roleInfoJson.optString("vipLevel")));
            roleInfo.setRoleCreateTime(NumberParser.toLong(roleInfoJson.optString("roleCreateTime")));
            roleInfo.setRoleBalance(NumberParser.toInt(roleInfoJson.optString("gameRoleBalance")));
            roleInfo.setExp(roleInfoJson.optString("Exp"));
            roleInfo.setStage(roleInfoJson.optString("Stage"));
            User user = AccountManager.getInstance().getCurrentUser();
            if (user != null)
                roleInfo.setOpenId(user.getOpenid());

            AppCompatMMKV.encode("key_role_info", new Gson().toJson(roleInfo));
        } catch (Exception ex) {
            LG.e("parseRoleInfo", android.util.Log.getStackTraceString(ex));
        }
        return roleInfo;
    }

    public static void CreateRole(String param) {
        LG.i("Report-CreateRole: " + param);
        try {
            // CreateRole and InGame use the same flow: parse and cache the role, then forward it
            // to the matching channel call.
            GameRoleInfo roleInfo = parseRoleInfo(param);
            ChannelManager.get().onCreateRole(roleInfo);
        } catch (Exception e) {
            LG.e(android.util.Log.getStackTraceString(e));
        }
    }

    public static void InGame(String param) {
        LG.i("Report-InGame: " + param);
        try {
            GameRoleInfo roleInfo = parseRoleInfo(param);
            ChannelManager.get().onInGame(roleInfo);
        } catch (Exception e) {
            LG.e(android.util.Log.getStackTraceString(e));
        }
    }

    public static void PassGame(String param) {
        LG.i("Report-PassGame: " + param);
        int level = 0;
        try {
            // The previous level is read before parseRoleInfo overwrites the cache. With nothing
            // cached, Gson returns null, the getter throws, and level stays 0.
            GameRoleInfo oldRoleInfo = new Gson().fromJson(AppCompatMMKV.decodeString("key_role_info", ""), GameRoleInfo.class);
            level = oldRoleInfo.getRoleLevel();
        } catch (Exception e) {

        }
        try {
            GameRoleInfo roleInfo = parseRoleInfo(param);
            // Example: cached level 5 and payload gameRoleLevel 6 give old 5 and new 6. The cache
            // written by parseRoleInfo holds 6 for both, and the role is cached even when
            // sdkReport is not "1" and nothing is reported.
            roleInfo.setRoleLevelOld(level);
            org.json.JSONObject json = new org.json.JSONObject(param);
            String sdkReport = json.optString("sdkReport");
            if ("1".equals(sdkReport)) {
                ChannelManager.get().onPassGame(roleInfo);
            }
        } catch (Exception e) {
            LG.e(android.util.Log.getStackTraceString(e));
        }
    }

    public static void OutGame(String param) {
        // Reports the role last cached by parseRoleInfo rather than anything in the payload.
        // Nothing is sent when no role is cached or the cached role has a blank openid.
        String record = AppCompatMMKV.decodeString("key_role_info", "");
        LG.i("Report-OutGame: " + record);

        try {
            GameRoleInfo roleInfo = new Gson().fromJson(record, GameRoleInfo.class);
            LG.i("roleInfo: " + roleInfo);
            if (roleInfo == null)
                return;
            if (Utils.isBlank(roleInfo.getOpenId()))
                return;
            ChannelManager.get().onOutGame(roleInfo);
        } catch (Exception e) {
            LG.e(android.util.Log.getStackTraceString(e));
        }
    }
}
