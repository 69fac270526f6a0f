/*
 * Turns a request description sent from a web page into a config of URL, method, flags,
 * parameters, retry count and timeout. config() takes a JSON string or JSONObject, and fills the
 * fields only when the url is http(s) and the method is get or post; otherwise it returns a config
 * left at defaults. A parse failure, empty input or any other argument type returns null. Boolean
 * flags are true only for the string "1", and the retry count and timeout are clamped during
 * parsing.
 */
package com.cyvora.mnjt.web.helper;

import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.Constants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSRequestConfig {
    public final static String GET = "get";
    public final static String POST = "post";

    @ARequestMethod
    private String url;
    private String method;
    /**
     * After config() this holds 1, 2 or -1; it stays 0 only if never set.
     */
    private int encryptType;
    private boolean isCheckOnline;
    private boolean isAutoJumpLogin;
    private boolean isUploadJsonDirect;
    private String paramJsonStr;
    private Map<String, String> paramMap;
    private int retryCount;
    private long timeOut;
    private boolean isNeedCommonParams;//是否加公用参数

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isCheckOnline() {
        return isCheckOnline;
    }

    public void setCheckOnline(boolean checkOnline) {
        isCheckOnline = checkOnline;
    }

    public boolean isAutoJumpLogin() {
        return isAutoJumpLogin;
    }

    public void setAutoJumpLogin(boolean autoJumpLogin) {
        isAutoJumpLogin = autoJumpLogin;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public boolean isUploadJsonDirect() {
        return isUploadJsonDirect;
    }

    public void setUploadJsonDirect(boolean uploadJsonDirect) {
        isUploadJsonDirect = uploadJsonDirect;
    }

    public String getParamJsonStr() {
        return paramJsonStr;
    }

    public void setParamJsonStr(String paramJsonStr) {
        this.paramJsonStr = paramJsonStr;
    }

    public Map<String, String> getParamMap() {
        // Never returns null: with no map set, or after setParamMap(null), it creates and keeps an
        // empty HashMap.
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        return paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public boolean isNeedCommonParams() {
        return isNeedCommonParams;
    }

    public void setNeedCommonParams(boolean needCommonParams) {
        isNeedCommonParams = needCommonParams;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        // Only negative values are raised to 0 here; the upper limit of 3 is applied by config().
        if (retryCount < 0) {
            retryCount = 0;
        }
        this.retryCount = retryCount;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        // Not clamped here; config() limits the value before calling this.
        this.timeOut = timeOut;
    }

    @Override
    public String toString() {
        return "JSRequestConfig{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", isNeedCommonParams =" + isNeedCommonParams +
                ", isCheckOnline=" + isCheckOnline +
                ", isAutoJumpLogin=" + isAutoJumpLogin +
                ", encryptType=" + encryptType +
                ", isUploadJsonDirect=" + isUploadJsonDirect +
                ", paramJsonStr='" + paramJsonStr + '\'' +
                ", paramMap=" + paramMap +
                ", retryCount=" + retryCount +
                ", timeOut=" + timeOut +
                '}';
    }

    public JSRequestConfig() {
    }

    /**
     * config() checks prefixes against Constants.HTTP and HTTPS, not these fields.
     */
    public static String HTTP = "http://";
    public static String HTTPS = "https://";
    public static String FILE = "file://";

    /**
     * Declares no elements and no retention, so the marker is not visible through reflection at
     * run time.
     */
    public @interface ARequestMethod {

    }

    /**
     * @param args 可能是String、JSONObject或JSONArray类型
     * @return JSRequestConfig
     */
    public static JSRequestConfig config(Object args) {
        if (Utils.isEmpty(args)) {
            return null;
        }
        String argJsonStr = getArgJsonStr(args);
        // A JSONArray passes this check but fails later, because a JSONObject cannot be built from
        // array text, so it also ends in null.
        if (Utils.isBlank(argJsonStr)) {
            return null;
        }
        // Created before validation, so a bad url or method returns this config with url and
        // method still null rather than returning null; callers must check getUrl.
        JSRequestConfig config = new JSRequestConfig();
        try {
            //初始化些参数配置
            final JSONObject resultJsonObject = new JSONObject(argJsonStr);
            //解析url和请求方式
            String url = resultJsonObject.optString("url");
            String method = resultJsonObject.optString("method");

            if (!Utils.isBlank(url) && !Utils.isBlank(method) &&
                    StringUtils.startsWithAny(url, Constants.HTTP, Constants.HTTPS) && checkRequest(method)) {
                config.setUrl(url);
                setRequestMethod(config, method);
                //是否加公用参数，传 1 为是，默认否
                config.setNeedCommonParams(StringUtils.equals("1",
                        resultJsonObject.optString("isNeedCommonParams")));

                //是否检测网络，默认是 0，不检测，1是检测
                config.setCheckOnline(StringUtils.equals("1",
                        resultJsonObject.optString("isCheckOnline")));

                //是否检查失效后自动登录,默认是否
                config.setAutoJumpLogin(StringUtils.equals("1",
                        resultJsonObject.optString("isAutoJumpLogin")));

                //1：系统标准解析 2：原样返回 其他：-1
                config.setEncryptType(
                        getNetParamEncryptType(resultJsonObject.optString("encryptType"))
                );

                //是否直接以json形式上传，默认是否
                config.setUploadJsonDirect(StringUtils.equals("1",
                        resultJsonObject.optString("isUploadJsonDirect")));

                //请求参数，key为空则跳过
                JSONObject paramJsonObject = resultJsonObject.optJSONObject("param");
                // optJSONObject yields null when "param" is missing or is not an object, and then
                // the parameter map is left unset.
                if (!Utils.isEmpty(paramJsonObject)) {
                    //保持参数顺序
                    Map<String, String> paramsMap = new LinkedHashMap<>();
                    for (Iterator<String> keys = paramJsonObject.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        if (Utils.isBlank(key)) {
                            continue;
                        }
                        Object value = paramJsonObject.opt(key);
                        // Every value is stored as text: the number 5 becomes "5", and a nested
                        // object or array becomes its JSON string.
                        paramsMap.put(key, value.toString());
                    }
                    // A map left empty because all keys were blank is not stored, so getParamMap
                    // later returns a fresh empty map.
                    if (!Utils.isEmpty(paramsMap)) {
                        config.setParamMap(paramsMap);
                    }
                }

                //重试次数，限制在0到3次
                int retryCount = resultJsonObject.optInt("retryCount");
                // Clamped to 0 through 3: 5 becomes 3, -2 becomes 0, and a missing key reads as 0.
                retryCount = Math.min(3, Math.max(0, retryCount));
                config.setRetryCount(retryCount > 0 ? retryCount : 0);
                //超时时长
                long timeOut = resultJsonObject.optLong("timeOut");
                // Clamped to 0 through 60000, then a result of 0 (missing, zero or negative) is
                // replaced by 1000; 90000 becomes 60000.
                timeOut = Math.min(60000, Math.max(0, timeOut));
                config.setTimeOut(timeOut > 0 ? timeOut : 1000);
            }
        } catch (Exception e) {
            // Malformed JSON gives null, unlike a well-formed description with a bad url or
            // method, which gives the default config.
            return null;
        }
        return config;
    }

    /**
     * 解析服务器返回结果的方式
     *
     * @param netParamEncryptType 系统标准解析-1
     *                            原样返回-2
     * @return : 对应类型，其他情况返回-1
     */
    private static int getNetParamEncryptType(String netParamEncryptType) {
        // Only the exact strings "1" and "2" match; an empty or missing value maps to -1.
        if (StringUtils.equals(netParamEncryptType, "1")) {
            return 1;
        } else if (StringUtils.equals(netParamEncryptType, "2")) {
            return 2;
        }
        return -1;
    }

    public boolean isGetRequest() {
        return StringUtils.equalsIgnoreCase(method, GET);
    }

    private static void setRequestMethod(JSRequestConfig config, @ARequestMethod String requestMethod) {
        if (Utils.isEmpty(config) || Utils.isBlank(requestMethod)) {
            return;
        }
        if (!checkRequest(requestMethod)) {
            return;
        }
        // Lowercasing lets "GET" hit case GET; checkRequest has already limited the value to the
        // two cases, so there is no default.
        switch (StringUtils.lowerCase(requestMethod)) {
            case GET:
                config.setMethod(GET);
                break;
            case POST:
                config.setMethod(POST);
                break;
        }
    }

    private static boolean checkRequest(String method) {
        return StringUtils.equalsIgnoreCase(method, POST) || StringUtils.equalsIgnoreCase(method, GET);
    }

    /**
     * Strings are passed through unchanged and JSON values are serialized; any other type yields
     * null.
     */
    private static String getArgJsonStr(Object jsonObject) {
        if (Utils.isEmpty(jsonObject)) {
            return null;
        }
        if (jsonObject instanceof String) {
            return ((String) jsonObject);
        } else if (jsonObject instanceof JSONObject) {
            return ((JSONObject) jsonObject).toString();
        } else if (jsonObject instanceof JSONArray) {
            return ((JSONArray) jsonObject).toString();
        }
        return null;
    }

    /**
     * Returns null for blank or malformed text instead of throwing, as does parseJsonArray.
     */
    public static JSONObject parseJsonObject(String argJsonStr) {
        if (Utils.isBlank(argJsonStr)) {
            return null;
        }
        try {
            return new JSONObject(argJsonStr);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray parseJsonArray(String argJsonStr) {
        if (Utils.isBlank(argJsonStr)) {
            return null;
        }
        try {
            return new JSONArray(argJsonStr);
        } catch (Exception e) {
            return null;
        }
    }

}
