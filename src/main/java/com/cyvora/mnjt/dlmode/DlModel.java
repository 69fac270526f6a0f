/*
 * Requests dl control settings from the server, stores them in DlModeHelper, then starts login.
 * getControl sends account, OS and common parameters, adding device identifiers only after the
 * persisted policy consent. On success it parses coin and dm awards and copies three login
 * switches. Both success and error end in DlModeHelper.login, which opens the channel login only
 * when no account id is set.
 */
package com.cyvora.mnjt.dlmode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.UnityBridgingJava;
import com.cyvora.mnjt.biztool.CommonParams;
import com.cyvora.mnjt.biztool.http.BaseRequestCallback;
import com.cyvora.mnjt.biztool.http.BaseServer;
import com.cyvora.mnjt.channel.AppChannel;
import com.cyvora.mnjt.dlmode.bean.DlCloudBean;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.web.net.http.MopHttp;
import com.xm.xmcommon.XMParam;

import java.util.HashMap;
import java.util.Map;

public class DlModel {

    public static void login() {
        // Only users without an account id are sent to the channel login.
        if (TextUtils.isEmpty(AccountManager.getInstance().getAccid())) {
            AppChannel.get().login(MainActivity.instance, "Openlogin");
        }
    }

    public static void getControl(String url) {
        Map<String, String> params = new HashMap<>();

        Map<String, String> paramMapExcludeAppinfo = CommonParams.getParamMapExcludeAppinfo();

        params.put("sxid", UnityBridgingJava.getSxid());
        // ts is the current time in milliseconds, as a decimal string.
        params.put("ts", System.currentTimeMillis() + "");
        params.put("token", AccountManager.getInstance().getToken());
        params.put("apptypeid", "100160");
        params.put("os", XMParam.getOs());
        params.put("osversion", XMParam.getOsVersion());
        params.put("accid", AccountManager.getInstance().getAccid());
        // Device identifiers are added only when m_agree_policy has been stored as true.
        if (AppCompatMMKV.decodeBool("m_agree_policy", false)) {
            params.put("imei", XMParam.getIme());
            params.put("deviceid", XMParam.getDeviceId());
            params.put("oaid", XMParam.getOAID());
        }
        try {
            // The common parameters are sent as one JSON string under param; if serialising fails,
            // the error is printed and the request goes out without it.
            params.put("param", JSON.toJSON(paramMapExcludeAppinfo).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MopHttp.postWithBpSign(url, params, new BaseRequestCallback<DlCloudBean>() {
            @Override
            public void success(DlCloudBean result, BaseServer originServer, String url) {
                if (result != null) {
                    String certification_award_v2 = result.certification_award_v2;
                    if (!TextUtils.isEmpty(certification_award_v2)) {
                        // entries look like "type|value" joined by '&'; type 1 is coins, type 2 is dm
                        String[] dataInfos = certification_award_v2.split("&");
                        // For 1|100&2|5 this gives coinNum 100 and dmNum 5; a later entry of the
                        // same type overwrites an earlier one, and entries of any other type are
                        // ignored.
                        if (dataInfos != null && dataInfos.length > 0) {
                            for (String entry : dataInfos) {
                                String[] args = entry.split("\\|");
                                // Entries that do not split into exactly two parts, such as 1|2|3
                                // or a bare 1, are skipped.
                                if (args != null && args.length == 2) {
                                    if ("1".equals(args[0])) {
                                        DlModeHelper.INSTANCE.coinNum = args[1];
                                    } else if ("2".equals(args[0])) {
                                        DlModeHelper.INSTANCE.dmNum = args[1];
                                    }
                                }
                            }
                        }
                    }
                    // These are copied even when the award string is empty; a null result leaves
                    // every field unchanged.
                    DlModeHelper.INSTANCE.qqlogin = result.qqlogin;
                    DlModeHelper.INSTANCE.wxlogin = result.wxlogin;
                    DlModeHelper.INSTANCE.phonelogin = result.phonelogin;
                }
                DlModeHelper.INSTANCE.login();
            }

            @Override
            public void error(String code, String message) {
                // Login still runs on failure, so the flow goes on without updated settings.
                DlModeHelper.INSTANCE.login();
            }
        });
    }

}
