/*
 * Declares the operations a game calls on a channel: pre-initialization, login, logout, payment,
 * exit and policy display, forwarding of the Activity lifecycle, and role reports for creation,
 * entering the game, level-up and leaving. Login, logout and payment return nothing, so their
 * results must come back by other means; in ChannelManager they arrive later through the SDK
 * callback. Policy display and exit take listeners directly. Logging methods come from
 * IChannelLog.
 */
package com.cyvora.mnjt.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cyvora.mnjt.channel.bean.ChannelOrder;
import com.cyvora.mnjt.channel.bean.GameRoleInfo;

public interface IChannel extends IChannelLog {

    /**
     * 渠道预初始化
     *
     * @param appContext 上下文
     */
    boolean preInit(Context appContext);

    void init();

    /**
     * 调登录
     */
    void login(Activity activity, String from);


    /**
     * 退出
     */
    void logout(String from);

    /**
     * 支付
     *
     * @param roleInfo    角色信息
     * @param channelOrder 订单
     */
    void pay(GameRoleInfo roleInfo, ChannelOrder channelOrder);


    /*******************
     * 活动周期回调
     ****************/

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 显示渠道隐私协议框
     */
    void showPolicy(OnPolicyListener listener);

    /**
     * 渠道退出
     */
    void exitApp(OnExitListener listener);


    /**
     * 创建角色
     */
    void onCreateRole(GameRoleInfo gameRoleInfo);

    /**
     * 提交角色进入游戏数据
     */
    void onInGame(GameRoleInfo gameRoleInfo);

    /**
     * 提交角色升级的数据
     */
    void onPassGame(GameRoleInfo gameRoleInfo);

    /**
     * 退出游戏
     */
    void onOutGame(GameRoleInfo gameRoleInfo);

    /**
     * 返回app context
     */
    Application getAppContext();


}
