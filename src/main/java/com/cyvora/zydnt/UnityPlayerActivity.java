/*
 * Activity whose whole content is a Unity player; it relays every lifecycle step, new intents and
 * activity results to ChannelManager's singleton. The player itself only hears of resume, pause
 * and destroy.
 */
package com.cyvora.zydnt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvora.mnjt.channel.ChannelManager;
import com.unity3d.player.UnityPlayer;

/**
 * Unity 宿主页：创建并显示 UnityPlayer，把生命周期转给它和渠道 SDK。
 */
public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player must exist before setContentView uses it and before onResume or onPause call
        // it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        ChannelManager.get().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelManager.get().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelManager.get().onRestart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player resumes after the framework's onResume and before the channel hears of it;
        // onPause keeps the same order.
        mUnityPlayer.resume();
        ChannelManager.get().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        ChannelManager.get().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelManager.get().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The player is torn down before super.onDestroy, while the activity is still whole, and
        // the channel is told last.
        mUnityPlayer.destroy();
        super.onDestroy();
        ChannelManager.get().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unity 的宿主页用 setIntent 让后续 getIntent 读到新的 intent
        setIntent(intent);
        ChannelManager.get().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelManager.get().onActivityResult(requestCode, resultCode, data);
    }
}
