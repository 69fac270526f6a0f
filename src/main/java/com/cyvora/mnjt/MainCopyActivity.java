/*
 * Forwards to MainActivity as a fresh launcher-style task. NEW_TASK with CLEAR_TASK drops any
 * older activities, the transition animation is suppressed, and this activity finishes at once so
 * it never stays visible.
 */
package com.cyvora.mnjt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 重启用的中转页：RestartApp 启动它后杀掉进程，它再以启动器方式拉起 MainActivity。
 */
public class MainCopyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
