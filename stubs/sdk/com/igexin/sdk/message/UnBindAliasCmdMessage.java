// Stand-in for the push SDK's result of unbinding an alias.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    public UnBindAliasCmdMessage(String sn, String code) {
        super(UNBIND_ALIAS_RESULT, sn, code);
    }
}
