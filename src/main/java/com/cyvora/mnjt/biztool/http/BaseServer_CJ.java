/*
 * Public mutable text fields, so a parser can fill them directly.
 */
package com.cyvora.mnjt.biztool.http;

/**
 * Envelope of the second API family: code, and the failure text in errorMsg or msg.
 */
public class BaseServer_CJ {
    public String code;
    public String errorMsg;
    public String msg;
}
