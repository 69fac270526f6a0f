// Stand-in for the push SDK's result of setting tags.
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    public SetTagCmdMessage(String sn, String code) {
        super(SET_TAG_RESULT, sn, code);
    }
}
