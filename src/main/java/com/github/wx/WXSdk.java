/*
 * Holds the WeChat SDK setup in static fields: init stores the application context, app id and
 * secret, and getApi builds and registers an IWXAPI from them. init must run first, because getApi
 * goes through getAppContext, which throws IllegalStateException while the context, id or secret
 * is missing.
 */
package com.github.wx;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXSdk {

	private static Context appContext;
	private static IWXAPI api;
	private static String appId,appSecret;

	public static void init(Context context,String appId,String secret) {
		WXSdk.appContext = context.getApplicationContext();
		WXSdk.appId = appId;
		appSecret = secret;

	}

	public static IWXAPI getApi(){
		// Built only on the first call; later calls return the same instance even if init runs
		// again with another app id.
		if (api==null){
			api = WXAPIFactory.createWXAPI(getAppContext(), appId);
			api.registerApp(appId);
		}
		return api;
	}

	public static Context getAppContext() {

		if (appContext==null || TextUtils.isEmpty(appId)||TextUtils.isEmpty(appSecret)){
			throw new IllegalStateException("please call method MyWX.init(context,appId, secret)");
		}

		return appContext;
	}

	public static String getAppId(){
	return appId;
	}

	public static String getAppSecret(){
		return appSecret;
	}
}
