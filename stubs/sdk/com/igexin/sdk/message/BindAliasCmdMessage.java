// Stand-in for the push SDK's result of binding an alias.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    public BindAliasCmdMessage(String sn, String code) {
        super(BIND_ALIAS_RESULT, sn, code);
    }
}
