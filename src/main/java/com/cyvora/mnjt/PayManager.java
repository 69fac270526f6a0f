/*
 * Runs a two-step purchase requested from Unity. order() merges the caller's JSON with common
 * parameters, the stored user id and the channel payment code, and asks PayModel to create an
 * order. On success, toPayFor sends the new order id to PayModel.pay, and openPayPage combines the
 * returned PayOrderInfo with the saved role info before handing both to ChannelManager. A failure
 * at any step is reported to the Unity object "SDKManager" through payFailedCallBack. The static
 * H5Pay and payjson fields are set during this flow and read later by callbackUnityPaySuccess, so
 * that callback reflects the most recent order to reach the channel.
 */
package com.cyvora.mnjt;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.cyvora.mnjt.biztool.CommonParams;
import com.cyvora.mnjt.biztool.http.RequestDataListener;
import com.cyvora.mnjt.channel.ChannelManager;
import com.cyvora.mnjt.channel.bean.ChannelOrder;
import com.cyvora.mnjt.channel.bean.GameRoleInfo;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.module.BaseBean;
import com.cyvora.mnjt.pay.bean.OrderInfo;
import com.cyvora.mnjt.pay.bean.PayOrderInfo;
import com.cyvora.mnjt.pay.model.PayModel;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.utils.toast.ToastUtils;
import com.cyvora.mnjt.web.presenter.WebNewsSimplePresenter;
import com.cyvora.zydnt.notify.NotifyManager;
import com.unity3d.player.UnityPlayer;
import com.xm.xmcommon.XMParam;

import java.util.HashMap;
import java.util.Map;

public class PayManager {

    public static final String TYPE_PAY_WX = "1";
    public static final String TYPE_PAY_ALI = "2";
    /**
     * Holds the Gson form of the PayOrderInfo, set in openPayPage just before the channel pay
     * call; callbackUnityPaySuccess does nothing while it is null or empty.
     */
    public static String payjson;//下单成功后录入

    public static final boolean isMockData = false;

    /**
     * Every call to order overwrites this flag, and callbackUnityPaySuccess reads it.
     */
    public static boolean H5Pay = false;//标识是否是从H5页面发起的充值
    public static final String pay_mock_data = "{\"aaid\":\"null\",\"isSubscribe\":\"1\",\"accid\":\"25767fef448ab1771lu4Xj\",\"appcqid\":\"AppStore\",\"appid\":\"100160\",\"appinfo\":\"{\\\"mac\\\":\\\"null\\\",\\\"open_password\\\":true,\\\"ua\\\":\\\"Mozilla\\\\/5.0(iPhone;CPUiPhoneOS12_0likeMacOSX)AppleWebKit\\\\/605.1.15(KHTML,likeGecko)Mobile\\\\/16A366\\\",\\\"state\\\":2,\\\"ipAddress\\\":\\\"null\\\",\\\"devicename\\\":\\\"iPhoneXGlobal\\\",\\\"temperature\\\":\\\"null\\\",\\\"imagecount\\\":\\\"null\\\",\\\"ele\\\":25,\\\"storage_ex\\\":0,\\\"sensors\\\":\\\"null\\\",\\\"volume\\\":\\\"null,null,null,0,null\\\",\\\"imsi\\\":\\\"null\\\",\\\"device_restart\\\":\\\"2021-06-16\\\",\\\"productcode\\\":\\\"null\\\",\\\"basebandversion\\\":\\\"null\\\",\\\"operatortype\\\":\\\"0\\\",\\\"inscribedversion\\\":\\\"null\\\",\\\"sensortype\\\":\\\"null\\\",\\\"usb\\\":\\\"null\\\",\\\"board\\\":\\\"null\\\",\\\"battery\\\":0,\\\"lng\\\":\\\"null\\\",\\\"cpuabi\\\":\\\"CPU_TYPE_ARM64\\\",\\\"lockscreen\\\":\\\"null\\\",\\\"insertsim\\\":\\\"0\\\",\\\"bssid\\\":\\\"null\\\",\\\"serialnumber\\\":\\\"null\\\",\\\"lat\\\":\\\"null\\\",\\\"cpu\\\":\\\"null\\\",\\\"ssid\\\":\\\"null\\\",\\\"locationType\\\":\\\"WGS84\\\",\\\"iccid\\\":\\\"null\\\",\\\"storage_int\\\":63937040384,\\\"memory\\\":31244288,\\\"brightness\\\":0.77415812015533447}\",\"appqid\":\"AppStore210618\",\"apptypeid\":\"100160\",\"appver\":\"1.2.1\",\"appverint\":\"010201\",\"appvers\":\"null\",\"appversint\":\"null\",\"areaid\":1,\"basestation\":\"{\\\"ss\\\":\\\"null\\\",\\\"mnc\\\":\\\"null\\\",\\\"mcc\\\":\\\"null\\\",\\\"type\\\":\\\"null\\\",\\\"lac\\\":\\\"null\\\",\\\"cid\\\":\\\"null\\\"}\",\"city\":\"上海市\",\"commodityId\":20187,\"commodityNum\":1,\"country\":\"黄浦区\",\"device\":\"iPhoneXGlobal\",\"devicebrand\":\"iPhone\",\"deviceid\":\"393BC6C5-D1EF-4299-82FA-814E9D0D2D88\",\"entranceId\":20,\"googleid\":\"null\",\"imei\":\"DB2AA6CD-1149-48DC-99CC-4209BC9AB979\",\"ip\":\"203.0.113.65\",\"istourist\":\"0\",\"isyueyu\":\"0\",\"language\":\"CN\",\"laststat\":\"0.024498|0.027071|0.005291\",\"lat\":\"null\",\"lng\":\"null\",\"lt\":\"b2f8acb6416566023d6455632bf85900\",\"muid\":\"105babd5bbeb837a981052317538dabf\",\"network\":\"wifi\",\"oaid\":\"null\",\"obatchid\":\"8c11b01ac682c37d\",\"os\":\"Android\",\"osversion\":\"12.0\",\"payment\":1,\"pixel\":\"1125*2436\",\"province\":\"上海市\",\"refqid\":\"null\",\"requestId\":\"ac1f458b-kq0xmnue-4013\",\"roleId\":12362,\"smdeviceid\":\"\",\"srcplat\":\"\",\"srcqid\":\"\",\"thisstat\":\"0.024498|0.027071|0.005291\",\"timestamp\":1623991706276,\"timezone\":\"8\",\"ts\":\"1623991706\",\"userId\":12362,\"userid\":\"25767fef448ab1771lu4Xj\",\"userinfo\":\"{\\\"usertype\\\":\\\"null\\\",\\\"sex\\\":\\\"null\\\",\\\"bd\\\":\\\"null\\\",\\\"regts\\\":\\\"null\\\",\\\"lastinstall\\\":\\\"1623984449\\\"}\",\"ykbool\":false}";

    public static final String subscribe_mock_demo = "{\"iconMaps\":{\"1\":\"icon_1.png\",\"2\":\"icon_2.png\",\"1002\":\"icon_1002.png\",\"1208\":\"icon_1208.png\",\"1001\":\"icon_1001.png\",\"1203\":\"icon_1203.png\",\"1221\":\"icon_1221.png\",\"110\":\"icon_110.png\",\"2005\":\"icon_2003.png\",\"113\":\"icon_113.png\",\"2006\":\"icon_2001.png\"},\"areaid\":2,\"roleid\":250096,\"forverdesc\":\"1.<size=34><color=#FF6C00>无限</color></size>次免广告\\n2.挂机时间上限<size=28><color=#FF6C00>+4</color></size>小时\\n3.抢城税收时间<size=28><color=#FF6C00>+4</color></size>小时\",\"serverData\":[{\"dailyReward\":\"1|50000&2005|5&110|5&1001|1\",\"todayRec\":0,\"renew\":0,\"currPrice\":\"30.00\",\"type\":1,\"goodsId\":\"2709\",\"bought\":1,\"discount\":\"20\",\"privilegeTtl\":1629038818000,\"buyGet\":\"1208|20&2|100&1|200000&110|200\",\"originPrice\":\"30.0\"},{\"dailyReward\":\"1|500000&2006|5&110|20&113|10&1001|3&1002|3\",\"todayRec\":0,\"renew\":0,\"currPrice\":\"198.00\",\"type\":2,\"goodsId\":\"2708\",\"bought\":0,\"discount\":\"30\",\"privilegeTtl\":0,\"buyGet\":\"1221|125&1203|138&2|1000&113|500&110|1000&1|500000\",\"originPrice\":\"660.0\"}],\"desc\":[\"<b>特权说明：</b>\\n1.特权功能分为月卡特权和永久特权，月卡特权持续30天，永久特权购买后终身有效。\\n2.特权功能目前支持免广告功能、挂机时间上限增加以及抢城税收时间上限增加，具体请查看对应的特权功能描述。\\n3.同时购买月卡特权与永久特权时，相同特权效果可进行叠加。\\n4.月卡特权和永久特权购买会正常计入首冲、累充活动。\\n5.购买月卡特权后，在特权持续期间内，玩家无法再次进行购买月卡特权，必须等当前月卡特权结束后方能再次购买。\"],\"monthdesc\":\"\\n1.<size=34><color=#FF6C00>无限</color></size>次免广告\\n2.挂机时间上限<size=28><color=#FF6C00>+4</color></size>小时\\n3.抢城税收时间<size=28><color=#FF6C00>+4</color></size>小时\"}";

    /**
     *  下单并发起充值
     *  @param json    json格式 里面包含支付需要的参数
     * */
    public static void order(String json) {
        LG.i("payBefore: " + json);
        JSONObject obj = JSON.parseObject(json);
        Map<String,String> extra = new HashMap<>();
        Map<String,Object> allAttrs = new HashMap<>();
        // Each value is turned into a string with + "", so a numeric 1 becomes "1" and a JSON null
        // becomes "null"; the later "1".equals checks on isSubscribe therefore match both 1 and
        // "1".
        for (Map.Entry<String, Object> stringObjectEntry : obj.entrySet()) {
            allAttrs.put(stringObjectEntry.getKey(), stringObjectEntry.getValue() + "");
        }
        // Common parameters are added after the caller's fields, so they win on a clashing key;
        // userid and payment are then forced over both. For example, a caller's "payment":1 is
        // replaced by ChannelManager.CHANNEL_PAYMENT.
        allAttrs.putAll(CommonParams.getParamMap());
        allAttrs.put("userid", AppCompatMMKV.decodeString("key_userid"));
        // Drops appinfolist whether it came from the caller or from the common parameters.
        allAttrs.remove("appinfolist");
        allAttrs.put("payment", ChannelManager.CHANNEL_PAYMENT);

        // The whole merged map travels as one JSON string under "param", and extra is the only map
        // passed to createOrder.
        extra.put("param", JSON.toJSON(allAttrs).toString());

        // H5Pay is true only when from is exactly "h5"; any other value, or none, resets it to
        // false so an earlier H5 order does not carry over.
        String from = (String) allAttrs.get("from");
        if (!TextUtils.isEmpty(from) && from.equals("h5")) {
            H5Pay = true;
        } else {
            H5Pay = false;
        }

        PayModel.getInstance().createOrder(extra, new RequestDataListener<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo result) {
                // An empty order result is reported to Unity with code "-1" and the flow stops.
                if (Utils.isEmpty(result)) {
                    UnityPlayer.UnitySendMessage("SDKManager", "payFailedCallBack", JSON.toJSON(new BaseBean("-1", "payBefore data is null")).toString());
                    return;
                }
                // The param string is parsed again, giving toPayFor a fresh map it can add orderId
                // to.
                toPayFor(JSON.parseObject(extra.get("param")), result);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                UnityPlayer.UnitySendMessage("SDKManager", "payFailedCallBack", JSON.toJSON(new BaseBean(errorCode, errorMsg)).toString());
                UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", errorMsg == null ? "" : errorMsg);

                // The toast is shown only for subscription purchases; other failures reach Unity
                // alone.
                if ("1".equals(allAttrs.get("isSubscribe"))) { // 只要是月卡或者永久卡的购买就立即显示错误
                    ToastUtils.showToast(errorMsg);
                }
            }
        });
    }

    // 获取实际充值参数
    private static void toPayFor(final Map<String, Object> orderReqParams, OrderInfo info) {
        // orderId is put into the request map so it appears inside the re-serialized "param" as
        // well as at top level.
        orderReqParams.put("orderId", info.getOrderId());

        // Unlike order, this request uses the common parameters without appinfo.
        Map<String, String> sdkParams = CommonParams.getParamMapExcludeAppinfo();
        sdkParams.put("param", JSON.toJSON(orderReqParams).toString());
        sdkParams.put("orderId", info.getOrderId());
        sdkParams.put("userid", AppCompatMMKV.decodeString("key_userid"));
        sdkParams.put("payment", ChannelManager.CHANNEL_PAYMENT);
        PayModel.getInstance().pay(sdkParams, new RequestDataListener<PayOrderInfo>() {
            @Override
            public void onSuccess(PayOrderInfo result) {
                if (Utils.isEmpty(result)) {
                    UnityPlayer.UnitySendMessage("SDKManager", "payFailedCallBack", JSON.toJSON(new BaseBean("-1", "toPayFor data is null")).toString());
                    return;
                }

                // userId comes from the caller's request field, not from the stored userid; if
                // that field is absent the string becomes "null".
                result.userId = orderReqParams.get("userId") + "";
                // This is true only when the request's isSubscribe was "1".
                result.isSubscribe = "1".equals(orderReqParams.get("isSubscribe"));

                openPayPage(orderReqParams, result);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                UnityPlayer.UnitySendMessage("SDKManager", "payFailedCallBack", JSON.toJSON(new BaseBean(errorCode, errorMsg)).toString());
                UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", errorMsg == null ? "" : errorMsg);

                if ("1".equals(orderReqParams.get("isSubscribe"))) { // 只要是月卡或者永久卡的购买就立即显示错误
                    ToastUtils.showToast(errorMsg);
                }
            }
        });
    }

    // 调起渠道支付
    private static void openPayPage(final Map<String, Object> orderReqParams, @NonNull final PayOrderInfo orderInfo) {

        ChannelOrder channelOrder;
        try {
            // Any exception thrown while building the ChannelOrder is logged and becomes a null
            // order, which is reported below as a pay failure.
            channelOrder = new ChannelOrder(orderInfo.orderId, orderInfo.huaweiProductId, orderInfo.productId, orderInfo.productName, orderInfo.amount, orderInfo.amountCents, null);
        } catch (Exception e) {
            LG.e(Log.getStackTraceString(e));
            channelOrder = null;
        }

        if (channelOrder == null) {
            callbackUnityPayFail("channelOrder is null!");
            return;
        }

        GameRoleInfo info = null;
        try {
            // Role info is stored as a JSON string; with the empty default, Gson returns null,
            // which leads to the "roleInfo is null!" failure.
            String roleInfoStr = AppCompatMMKV.decodeString("key_role_info", "");
            info = new Gson().fromJson(roleInfoStr,GameRoleInfo.class);
        } catch(Exception e) {
            LG.e(Log.getStackTraceString(e));
        }

        if (info == null) {
            callbackUnityPayFail("roleInfo is null!");
            return;
        }

        // Builds the extension JSON with is_test 0, the role id, the area id and the serverid
        // field from XMParam's user info (optString gives "" if it is missing). If a put throws,
        // the rest are skipped, but the partly filled object is still attached.
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("is_test", 0);
            json.put("roleId", info.getRoleId());
            json.put("areaId", info.getGameAreaId());
            json.put("serverId", (new org.json.JSONObject(XMParam.getUserInfo())).optString("serverid") );
        } catch (Exception e) {
            LG.e(Log.getStackTraceString(e));
        }

        info.setExp(json.toString());

        // Recorded before the channel call so that the success callback can forward this order's
        // data to Unity.
        payjson = new Gson().toJson(orderInfo);

        ChannelManager.get().pay(info, channelOrder);
    }

    public static void openPay(String payJson) {
        LG.d("OpenPay", "调用支付 : " + payJson);
        try {
            // getString throws when payWay is missing, and the catch below logs it.
            org.json.JSONObject json = new org.json.JSONObject(payJson);
            String payWay = json.getString("payWay");
            switch(payWay) {
                case TYPE_PAY_WX:
                    break;

                case TYPE_PAY_ALI:
                    break;
            }
        } catch(Exception e) {
            LG.d("qire","解析参数失败:" + e.toString());
        }
    }

    public static void callbackUnityPaySuccess() {
          // Returns silently if no order has reached openPayPage.
          if (TextUtils.isEmpty(payjson)) return;
         try {
             org.json.JSONObject jsonObject = new org.json.JSONObject();
            // The payload sent to Unity is {"data": <order JSON>, "from": "h5" or ""}.
            jsonObject.put("data",new org.json.JSONObject(PayManager.payjson));
            jsonObject.put("from", H5Pay ? "h5" : "");//标记是否来自于H5的页面

             UnityPlayer.UnitySendMessage("SDKManager", "paySuccessCallBack", jsonObject.toString());

             // Only H5-started purchases also send the H5 pay-success notification so the web side
             // can refresh.
             if (H5Pay) {   //如果是来自H5充值, 充值成功通知刷新数据
                 NotifyManager.getNotifyManager().notifyChange(WebNewsSimplePresenter.CODE_H5_PAY_SUCCESS);
             }

         }catch (Exception e){
             // A JSON error here produces a tip message instead of paySuccessCallBack.
             e.printStackTrace();
             UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", "支付成功, 回调出错");
         }
    }

    public static void callbackUnityPayFail(String errorMsg) {
        try {
            LG.e("callbackUnityPayFail: " + errorMsg);
            // errorMsg is only logged; Unity always receives code "-1" with the same fixed failure
            // message.
            UnityPlayer.UnitySendMessage("SDKManager", "payFailedCallBack", JSON.toJSON(new BaseBean("-1", "支付失败")).toString());
        } catch(Exception e) {
            LG.e("callbackUnityPayFail", Log.getStackTraceString(e));
        }
    }
}
