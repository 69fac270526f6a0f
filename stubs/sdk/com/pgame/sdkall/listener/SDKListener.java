// Stand-in for the QY channel SDK's result listener (com.pgame.sdkall.listener); code 0 = success.
package com.pgame.sdkall.listener;

public interface SDKListener {
    void onInit(int code);

    void onLogin(Object info, int code);

    void onLogout(int code);

    void onPay(int code);

    void onExit(int code);
}
