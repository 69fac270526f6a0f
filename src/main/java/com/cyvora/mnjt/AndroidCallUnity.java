/*
 * Static wrappers that pass events from Java to Unity. Every call goes through send, which hands a
 * method name and a string payload to UnityHelper.callSdkManager. The nested classes only group
 * the calls by feature and keep no state, so they can be called in any order. Payloads go through
 * unchanged, except that numbers become their decimal text and maps are serialized to JSON with
 * Gson.
 */
package com.cyvora.mnjt;

import com.google.gson.Gson;
import com.cyvora.mnjt.helper.UnityHelper;

import java.util.Map;

/**
 * Java 调 Unity：每个方法以自己的名字作为 SDKManager 上的方法名发送消息。
 */
public class AndroidCallUnity {

    private static void send(String method, String message) {
        UnityHelper.callSdkManager(method, message);
    }

    public static class LoginCall {
        public static void loginSuccess(String json) {
            send("loginSuccess", json);
        }

        public static void loginError(String json) {
            send("loginError", json);
        }
    }

    public static class GameLogoutCall {
        public static void logout(String msg) {
            send("logout", msg);
        }
    }

    public static class UtilCall {
        public static void showTip(String msg) {
            send("showTip", msg);
        }

        public static void XMVerifiedCallBack(String status) {
            send("XMVerifiedCallBack", status);
        }

        public static void AntiAddictionListener(String json) {
            send("AntiAddictionListener", json);
        }

        /**
         * Both overloads send under the same name, so the text differs by type: a float of 320
         * arrives as "320.0" and an int as "320".
         */
        public static void getKeyboardSize(float height) {
            send("getKeyboardSize", String.valueOf(height));
        }

        public static void getKeyboardSize(int height) {
            send("getKeyboardSize", String.valueOf(height));
        }
    }

    public static class H5Call {
        public static void openH5PageCallback() {
            // Callbacks with no data send an empty string as the payload, not null.
            send("openH5PageCallback", "");
        }

        public static void closeH5PageCallback() {
            send("closeH5PageCallback", "");
        }
    }

    public static class IsOneLoginCall {
        public static void IsOneLoginCallback(String json) {
            send("IsOneLoginCallback", json);
        }
    }

    public static class PayCall {
        public static void startH5Pay(String params) {
            send("startH5Pay", params);
        }
    }

    public static class KeyboardCall {
        /**
         * A new Gson is built for each call; a map holding x=1.5 becomes {"x":1.5}.
         */
        public static void TouchXY(Map map) {
            send("TouchXY", new Gson().toJson(map));
        }

        public static void ClientKeyBoardReturnCallBack(Map map) {
            send("ClientKeyBoardReturnCallBack", new Gson().toJson(map));
        }

        public static void ClientKeyBoardTextCallBack(String text) {
            send("ClientKeyBoardTextCallBack", text);
        }
    }
}
