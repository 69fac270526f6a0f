/*
 * A single callback taking a Unity method name and its JSON payload.
 */
package com.cyvora.mnjt;

/**
 * 游戏通过 UnityBridgingJava.registUnityJavaProxy 注册的代理，Java 经它间接给 Unity 发消息。
 */
public interface UnityJavaProxy {
    void sendUnityMessage(String method, String json);
}
