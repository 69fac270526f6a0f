/*
 * Holds the envelope's text fields for callers that need only code, msg and token. The class has
 * no setters, so only reflection-based parsing fills the fields.
 */
package com.cyvora.mnjt.biztool.http;

/**
 * Response envelope: {"code":..,"msg":..,"token":..,"data":..}. code is read as text, so a
 * number or a string both arrive as e.g. "0"; data is read separately by BaseRequestCallback.
 */
public class BaseServer {
    private String code;
    private String msg;
    private String token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
