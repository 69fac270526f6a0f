/*
 * Holds process-wide state for a dl mode as an enum singleton: a mode flag, values filled in from
 * the server by DlModel, and two MediaPlayers for click and looping background sound. startDlMode
 * and stopDlMode change the flag and write the persisted dlend flag that isComplete reads. The
 * dialog methods post RealNameDialog and SwitchAccountDialog calls onto the UI thread against
 * MainActivity.instance, and closeDialog does so only while the mode is on.
 */
package com.cyvora.mnjt.dlmode;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.R;
import com.cyvora.mnjt.dlmode.view.RealNameDialog;
import com.cyvora.mnjt.dlmode.view.SwitchAccountDialog;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.utils.AppHandlerUtil;
import com.cyvora.mnjt.utils.LG;

import java.util.concurrent.atomic.AtomicBoolean;

public enum DlModeHelper {
    INSTANCE;
    /**
     * Filled by DlModel.getControl from the award string; null until a response sets it.
     */
    public String coinNum;
    public String dmNum;
    /**
     * Copied from the server response on each successful getControl with a non-null result.
     */
    public int qqlogin;
    public int wxlogin;
    public int phonelogin;
    /**
     * When true, startBgPlayback returns without starting background sound.
     */
    private boolean needStopBg = false;

    public boolean isNeedStopBg() {
        return needStopBg;
    }

    public void setNeedStopBg(boolean needStopBg) {
        this.needStopBg = needStopBg;
    }

    private volatile AtomicBoolean dlMode = new AtomicBoolean(false);
    private MediaPlayer clickMediaPlayer;
    private MediaPlayer bgMediaPlayer;

    public synchronized boolean isInDlMode() {
        return dlMode.get();
    }

    public synchronized void startDlMode() {
        // dlend is written true first, so isComplete reports true after any start call. The mode
        // is switched on, then back off when an account id is already present, leaving it on only
        // for users without one.
        AppCompatMMKV.encode("dlend", true);
        dlMode.compareAndSet(false, true);
        if (!TextUtils.isEmpty(AccountManager.getInstance().getAccid())) {
            AppCompatMMKV.encode("dlend", true);
            dlMode.compareAndSet(true, false);
        }
    }

    public synchronized void stopDlMode() {
        // Dialogs are closed before the flag is cleared because closeDialog acts only while
        // isInDlMode is true.
        if (isInDlMode()) {
            closeDialog();
            boolean result = dlMode.compareAndSet(true, false);
            if (result) {
                LG.d("zb", "dlMode stop success");
            }
            AppCompatMMKV.encode("dlend", true);
        }
    }

    public synchronized boolean isComplete() {
        return AppCompatMMKV.decodeBool("dlend", false);
    }

    public void getControl(String url) {
        DlModel.getControl(url);
    }

    public void login() {
        DlModel.login();
    }

    public void startClickPlayback(Context context) {
        // The player is created once and reused; stopPlayer releases it and the next call creates
        // it again.
        if (clickMediaPlayer == null) {
            clickMediaPlayer = MediaPlayer.create(context, R.raw.click_btn);
        }
        clickMediaPlayer.start();
    }

    public synchronized void startBgPlayback(Context context) {
        // Background sound plays only while the mode is on and needStopBg is false; the isPlaying
        // check keeps repeated calls from restarting it.
        if (!INSTANCE.isInDlMode() || isNeedStopBg()) {
            return;
        }
        if (bgMediaPlayer == null) {
            bgMediaPlayer = MediaPlayer.create(context, R.raw.loading);
            bgMediaPlayer.setLooping(true);
        }
        if (!bgMediaPlayer.isPlaying()) {
            bgMediaPlayer.start();
        }
    }

    public void pauseBg() {
        // Pauses without releasing, so startBgPlayback can resume the same player.
        if (bgMediaPlayer != null && bgMediaPlayer.isPlaying()) {
            bgMediaPlayer.pause();
        }
    }

    public void stopPlayer() {
        if (clickMediaPlayer != null) {
            clickMediaPlayer.release();
            clickMediaPlayer = null;
        }
        if (bgMediaPlayer != null) {
            bgMediaPlayer.release();
            bgMediaPlayer = null;
        }
    }


    public void realName() {
        // Dialog work is posted to the UI thread, so these methods can be called from any thread.
        AppHandlerUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                RealNameDialog.showDialog(MainActivity.instance);
            }
        });
    }

    public void closeRealNameDialog() {
        AppHandlerUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                RealNameDialog.closeDialog();
            }
        });
    }

    public void switchAccount() {
        AppHandlerUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                SwitchAccountDialog.showDialog(MainActivity.instance);
            }
        });
    }

    public void closeSwitchAccountDialog() {
        AppHandlerUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                SwitchAccountDialog.closeDialog();
            }
        });
    }

    public void closeDialog() {
        if (INSTANCE.isInDlMode()) {
            closeRealNameDialog();
            closeSwitchAccountDialog();
        }
    }
}
