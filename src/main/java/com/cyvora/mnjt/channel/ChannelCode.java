/*
 * Holds the string result codes that channel callbacks pass and sorts them; "0" is the only
 * success, while logout also accepts "1000", which asks for a new login.
 */
package com.cyvora.mnjt.channel;

public class ChannelCode {
    public static final String SUCCESS = "0";
    public static final String CANCEL = "1001";
    public static final String SUCCESS_RELOGIN = "1000";//成功，需要重新登陆
    public static final String ERROR_EXCEPTION = "-1000";
    public static final String ERROR_ILLEGAL = "-1001";
    public static final String ERROR_UNDEFINE = "-1002";
    public static final String ERROR_RESP_NULL = "-1003";

    public static boolean isSuccessful(String code) {
        return ChannelCode.SUCCESS.equals(code);
    }

    public static boolean isLogoutSuccessful(String code) {
        return isSuccessful(code) || ChannelCode.SUCCESS_RELOGIN.equals(code);
    }

    public static boolean isFail(String code) {
        // Any code other than "0", including null and "1000", counts as a failure.
        return !isSuccessful(code);
    }

}
