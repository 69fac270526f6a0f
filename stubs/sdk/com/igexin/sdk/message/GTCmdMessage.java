// Stand-in for the push SDK's command result: the action code says which command it answers.
package com.igexin.sdk.message;

public class GTCmdMessage {
    public static final int SET_TAG_RESULT = 10009;
    public static final int BIND_ALIAS_RESULT = 10010;
    public static final int UNBIND_ALIAS_RESULT = 10011;
    public static final int QUERY_TAG_RESULT = 10012;

    private final int action;
    private final String sn;
    private final String code;

    GTCmdMessage(int action, String sn, String code) {
        this.action = action;
        this.sn = sn;
        this.code = code;
    }

    public int getAction() {
        return action;
    }

    public String getSn() {
        return sn;
    }

    /** "0" on success. */
    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action=" + action + ", sn=" + sn + ", code=" + code + "}";
    }
}
