package com.cyvora.mnjt.channel;

import android.support.annotation.NonNull;

import com.cyvora.mnjt.channel.bean.ChannelUser;

/**
 * Exactly one of the two methods is expected per login attempt.
 */
public interface OnLoginListener {

    /**
     * 登录成功回调
     *
     * @param channelUser 渠道用户信息
     * @param result      登录成功返回结果
     */
    void onLoginSuccess(@NonNull ChannelUser channelUser, @NonNull String result);

    /**
     * 登录失败回调
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    void onLoginFail(String errorCode, String errorMessage);


}
