/*
 * Adapts QYManager to the YiHaoBaseSDK contract. The base-class methods (init, doLogin, doPay,
 * doSubmitACHV and the lifecycle hooks) forward to QYManager. QYManager's results come back
 * through mListener, which turns each result code into a named event and a Bundle passed to
 * onCabbageCallBack. init must run first, because it stores the Context that the lifecycle
 * forwarders cast to Activity and it registers mListener with QYManager. The last successful login
 * Bundle is kept in a static field so that doLoginCallback can send it again. Several hooks are
 * empty or return null.
 */
package channel.QY.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;

import java.util.Date;

import org.json.JSONObject;

import yihao.base.module.YiHaoBaseSDK;

public class YiHaoClientSDK extends YiHaoBaseSDK {
    /**
     * Log tag for most messages here; the parameter dump in doPay uses a separate tag.
     */
    String TAG = "xcc_QY";
    /**
     * Set by init. onStart, onResume and the other forwarders cast it to Activity, so init must
     * receive an Activity or those casts throw ClassCastException; before init they pass null.
     */
    private Context mContext;
    /**
     * Read from the APP_KEY manifest meta-data in init. String.valueOf turns a missing entry into
     * the text "null".
     */
    String app_key;
    /**
     * Read from the debug meta-data entry in init and kept as text, so a boolean entry becomes
     * "true" or "false".
     */
    private String isDebug;
    private boolean isFloatSwitch = false;
    public static String switch_openuid;
    public static String switch_accesstoken;
    /**
     * Last successful login payload, shared across instances. It starts as an empty Bundle, so
     * calling doLoginCallback before any login sends LOGIN_SUCCESS with no fields.
     */
    private static Bundle loginBundle=new Bundle();
    private static int isFourceIdcard;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile YiHaoClientSDK sInst = null;

    /**
     * The unlocked first check skips locking once the instance exists; the second check inside the
     * lock stops two racing threads from each constructing one.
     */
    public static YiHaoClientSDK getInstance() {
        if (sInst == null) {
            synchronized (YiHaoClientSDK.class) {
                if (sInst == null) {
                    sInst = new YiHaoClientSDK();
                }
            }
        }
        return sInst;
    }

    /**
     * Reads the manifest meta-data, then starts QYManager with this context and mListener; the
     * init outcome arrives later through mListener.onInit.
     */
    @Override
    public void init(Context context) {
        mContext = context;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            app_key = String.valueOf(appInfo.metaData.get("APP_KEY"));
            isDebug = String.valueOf(appInfo.metaData.get("debug"));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SdkInitInfo sdkInitInfo = new SdkInitInfo();
        sdkInitInfo.setmCtx(mContext);
        QYManager.getInstace().init(sdkInitInfo, mListener);
        Log.d(TAG, "init finish");
    }

    /**
     * Each callback treats code 0 as success. Only onLogin also reports failure (LOGIN_FAIL);
     * onExit emits no event at all.
     */
    SDKListener mListener = new SDKListener() {
        @Override
        public void onInit(int code) {
            if (code==0) {
                onCabbageCallBack("INIT_SUCCESS", null);
                Log.d(TAG, "  sdk  init  success");
            }else{
                Log.d(TAG, "  sdk  init  fail");
            }
        }

        @Override
        public void onLogin(Object info, int code) {
            if (code == 0) {

                // Maps CallbackInfo onto the keys passed to onCabbageCallBack: userId becomes
                // openid, platformUserId, platformId and sign become extend_1 to extend_3, and
                // timestamp becomes time.
                CallbackInfo callbackInfo = (CallbackInfo) info;
                Bundle data=new Bundle();
                data.putString("openid",callbackInfo.userId);
                data.putString("extend_1",callbackInfo.platformUserId);
                data.putString("extend_2",callbackInfo.platformId);
                data.putString("extend_3",callbackInfo.sign);
                data.putString("time",callbackInfo.timestamp);
                // Cached so that doLoginCallback can later resend this exact payload.
                loginBundle = data;

                onCabbageCallBack("LOGIN_SUCCESS", data);

                Log.d(TAG, "callbackInfo==>>" + callbackInfo.toString());
            } else {

                // The failure payload uses result "-100" and a fixed message whatever code was
                // received.
                Bundle data=new Bundle();
                data.putString("result","-100");
                data.putString("error_tips","登录失败");
                onCabbageCallBack("LOGIN_FAIL", data);
                Log.d(TAG, "callbackInfo==>>   loginfail  " + info.toString());
            }
        }

        @Override
        public void onLogout(int code) {
            if (code == 0) {
                Bundle data = new Bundle();
                // exit_existed is "1" here; doSwitch sends the same payload, so a switch reaches
                // the callback as an ordinary logout.
                data.putString("exit_existed", "1");
                onCabbageCallBack("LOGOUT_SUCCESS", data);
                Log.d(TAG, "   loginout  " + code);
            }
        }

        @Override
        public void onPay(int code) {
            Bundle data=new Bundle();
            if (code == 0) {
                // Only code 0 reaches this branch, so transNo is always the text "0".
                data.putString("transNo", String.valueOf(code));
                onCabbageCallBack("PAY_SUCCESS", data);
                Log.d(TAG, "   loginout  " + code);
            }else{
                Log.d(TAG, "   loginout  " + code);
            }
        }

        @Override
        public void onExit(int code) {
            Log.d(TAG, "    onexit    ");
            if (code == 0) {
                // Releases QYManager and then ends the app's own process.
                QYManager.getInstace().sdkDestroy();
                android.os.Process.killProcess(android.os.Process.myPid());
                Bundle data = new Bundle();
                data.putString("exit_existed", "0");
                Log.d(TAG, "    onexit    1");
            }

        }
    };

    /**
     * Returns nothing; the outcome is delivered through mListener.onLogin.
     */
    @Override
    public void doLogin(Activity activity) {
               QYManager.getInstace().login();
    }

    /**
     * Sends LOGIN_SUCCESS again with the cached bundle without contacting QYManager.
     */
    public void doLoginCallback() {
        Log.d(TAG, "---------------doLoginCallback -----------");
        onCabbageCallBack("LOGIN_SUCCESS", this.loginBundle);

    }

    /**
     * The result comes back through mListener.onLogout, which emits LOGOUT_SUCCESS only on code 0.
     */
    @Override
    public void doLogout() {
        Log.d(TAG, "    doLogout()  0");
        QYManager.getInstace().logout();
        Log.d(TAG, "    doLogout()  1");
    }

    /**
     * Does not call QYManager. It only emits the same LOGOUT_SUCCESS payload that onLogout sends.
     */
    @Override
    public void doSwitch() {
        Log.d(TAG, "    doSwitch()  0");
        Log.d(TAG, "    doSwitch()  1");
        Bundle data = new Bundle();
        data.putString("exit_existed", "1");
        onCabbageCallBack("LOGOUT_SUCCESS", data);
    }

    /**
     * Expects the key pay_params to hold a JSON object with amount, goods_id, goods_name, role_id,
     * role_level, role_name, server_id, server_name and extra. getString throws for any missing
     * key, and a missing pay_params also throws. The catch below then only prints the trace, so no
     * payment is started.
     */
    @Override
    public void doPay(Bundle bundle) {
        try {
            QYPayInfo qyPayInfo = new QYPayInfo();
            String params = bundle.getString("pay_params");
            JSONObject jsonObject = new JSONObject(params);
            String amount= jsonObject.getString("amount");
            String goods_id= jsonObject.getString("goods_id");
            String goods_name= jsonObject.getString("goods_name");
            String role_id= jsonObject.getString("role_id");
            String role_level= jsonObject.getString("role_level");
            String role_name= jsonObject.getString("role_name");
            String server_id= jsonObject.getString("server_id");
            String server_name= jsonObject.getString("server_name");
            String extra= jsonObject.getString("extra");
            // These two values come from the bundle itself, not from the JSON, and become the
            // callback string and the notice URL.
            String jh_trade_no=bundle.getString("jh_trade_no");
            String jh_callback_url=bundle.getString("jh_callback_url");
            Log.d("xcc_tw","payParamsObject =[payAmount ="+amount+";payProductId="+goods_id+";payProductDesc="+goods_name+";payRoleId ="+role_id+";payRoleLevel ="+role_level+";payRoleName="+role_name+";payServerId="+server_id+";payServerName="+server_name+"]");

            // The amount is parsed as a decimal and truncated toward zero, e.g. "6.99" becomes 6;
            // a non-numeric amount throws NumberFormatException into the catch.
            int payAmount = Double.valueOf(amount).intValue();

            // The order id is the current time in milliseconds since the epoch, as text.
            qyPayInfo.setCpOrderId(String.valueOf(System.currentTimeMillis()));
            qyPayInfo.setRoleId(role_id);
            qyPayInfo.setRoleName(role_name);
            qyPayInfo.setCallBackStr(jh_trade_no);
            qyPayInfo.setProductId(goods_id);
            qyPayInfo.setMoney(payAmount);
            qyPayInfo.setNoticeUrl(jh_callback_url);
            // The fields from here on are fixed values, not taken from the request.
            qyPayInfo.setPayType(1);
            qyPayInfo.setMoreCharge(0);
            qyPayInfo.setProductName(goods_name);
            qyPayInfo.setRate(10);
            qyPayInfo.setGameGold("钻石");
            qyPayInfo.setExStr("ext");
            QYManager.getInstace().pay(qyPayInfo);
            Log.d(TAG, "   paymentinfo  " + qyPayInfo.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void consumeGoods(String orderId) {

    }

    public void logoff(Bundle userInfo) {

    }

    @Override
    public String getChannelOrderData() {
        return null;
    }

    public void ReportOrder(JSONObject callbackData) {
    }

    public void purchase_history() {
    }

    @Override
    public Bundle serverPayResult() {
        return null;
    }

    @Override
    public void startCpaturer(Bitmap pic) {
    }

    /**
     * event_type "1", "2" and "3" map to info types 0, 1 and 2; for any other value setInfoType is
     * never called, but the report is still sent. event_type must be present, because equals is
     * called on it.
     */
    @Override
    public void doSubmitACHV(Bundle info) {
        Log.d(TAG, "   submit bundle    " + info.toString());
        RoleInfos roleInfo = new RoleInfos();
        if (info.getString("event_type").equals("1")) {
            roleInfo.setInfoType(0);
            Log.d(TAG, "   createRole    success" + info);
        } else if (info.getString("event_type").equals("2")) {
            Log.d(TAG, "   notifyZone    " + info.toString());
            roleInfo.setInfoType(1);
        } else if (info.getString("event_type").equals("3")) {
            roleInfo.setInfoType(2);
        }

        roleInfo.setCreateRoleTime(info.getString("create_time"));
        // The current time in whole seconds since the epoch, e.g. 12,345 ms becomes "12".
        roleInfo.setRoleUpLevelTime(Long.toString(new Date().getTime() / 1000));
        roleInfo.setRoleId(info.getString("role_id"));
        roleInfo.setRoleLevel(info.getString("role_level"));
        roleInfo.setServerId(info.getString("server_id"));
        roleInfo.setRoleName(info.getString("role_name"));
        roleInfo.setServerName(info.getString("server_name"));
        // Balance and party name are fixed values, not read from info.
        roleInfo.setBalance("0");
        roleInfo.setPartyName("无帮派");


        QYManager.getInstace().sdkRoleInfo(roleInfo);
        Log.d(TAG, "    role info " + roleInfo.toString());
    }

    @Override
    public void doVerify(Activity activity) {
    }

    /**
     * The outcome arrives through mListener.onExit, which on code 0 destroys QYManager and kills
     * the process.
     */
    @Override
    public void doExitApp() {
        QYManager.getInstace().sdkExit();
        Log.d(TAG, "   exit     ");
    }

    @Override
    public void onStart() {
        QYManager.getInstace().onStart((Activity) mContext);
    }

    @Override
    public void onRestart() {
        QYManager.getInstace().onReStart((Activity) mContext);
    }

    @Override
    public void onResume() {
        QYManager.getInstace().onResume((Activity) mContext);
    }

    @Override
    public void onPause() {
        QYManager.getInstace().onPause((Activity) mContext);
    }

    @Override
    public void onStop() {
        QYManager.getInstace().onStop((Activity) mContext);
    }

    /**
     * Unlike the other lifecycle forwarders, this one passes no Activity.
     */
    @Override
    public void onDestroy() {
        QYManager.getInstace().sdkDestroy();
    }

    /**
     * Forwards every result to QYManager without filtering by requestCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QYManager.getInstace().onActivityResult((Activity) mContext, requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        QYManager.getInstace().onNewIntent((Activity) mContext, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
