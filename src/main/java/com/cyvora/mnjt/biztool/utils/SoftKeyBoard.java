/*
 * Watches layout changes on an activity's decor view to detect the soft keyboard opening or
 * closing, and reports a height to Unity through UnityBridgingJava.GetKeyBoradHight. init caches
 * the decor view and input method manager and registers the single layoutListener; release removes
 * it. The listener compares each visible window height with the last one recorded, and treats a
 * change of more than 200 pixels as the keyboard showing or hiding. For one device brand it
 * instead asks the open input dialog whether the keyboard is hidden.
 */
package com.cyvora.mnjt.biztool.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.UnityBridgingJava;
import com.cyvora.mnjt.biztool.ui.StatusBarUtils;
import com.cyvora.mnjt.dialog.InputCodeDialog;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.device.DeviceUtils;

public enum SoftKeyBoard{
    INSTANCE;

    /**
     * Taken from the first activity passed to init and kept for later calls; the listener reads
     * it, so it must be set before the listener is registered.
     */
    private View rootView;
    private InputMethodManager imm;
    /**
     * Keyboard height in pixels, measured once and then kept; zero means not yet measured.
     */
    private int height = 0;
    /**
     * Last visible window height recorded by the non-brand branch; zero until the first layout
     * pass sets it.
     */
    private int rootViewVisibleHeight = 0;

    public void init(Activity activity){
        if (activity == null || activity.getWindow() == null) return;
        if (rootView == null){
            rootView = activity.getWindow().getDecorView();
        }

        if (imm == null){
            imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (height == 0){
            try {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            } catch (Exception e) {
                LG.d(e.getMessage());
            }
        }
    }

    public void release(){
        try {
            if (rootView != null){
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }catch (Exception e){
            LG.d(e.getMessage());
        }
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        Rect r = new Rect();
        @Override
        public void onGlobalLayout(){
            rootView.getWindowVisibleDisplayFrame(r);
            //可视区域的高度
            int visibleHeight = r.height();

            //r.bottom是可视区域的底部y坐标, 屏幕真实高度与之相差正好是软键盘区域的高度
            if(height == 0 && rootViewVisibleHeight - r.height() > 200) {
                //获得键盘高度
                int screenRealHeight = StatusBarUtils.getScreenRealHeight(UnionApplication.getContext());

                // Only reached once a nonzero baseline exists, so the first layout never measures;
                // for example, a real screen height of 2340 and a visible bottom of 1300 give
                // 1040.
                height = screenRealHeight - r.bottom;
            }

            LG.d("caonima","rootViewVisibleHeight = " + rootViewVisibleHeight + ",visibleHeight = " + visibleHeight);
            if("vivo".equalsIgnoreCase(DeviceUtils.getDeviceBrand())) {
                if(UnityBridgingJava.inputCodeDialog != null ) {
                    if(UnityBridgingJava.inputCodeDialog.isKeyboardHidden()) {
                        UnityBridgingJava.GetKeyBoradHight(0);
                    }else {
                        UnityBridgingJava.GetKeyBoradHight(height + InputCodeDialog.INPUT_HEIGHT);
                    }
                }
            }else {
                //第一次打开
                if (rootViewVisibleHeight == 0){
                    // The first pass only records the baseline and reports nothing.
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }

                //没有变化
                if (rootViewVisibleHeight == visibleHeight){
                    return;
                }

                // Example: a baseline of 2000 and a visible height of 1200 differ by 800, so the
                // keyboard counts as shown and Unity gets the measured height plus the dialog
                // input height.
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    LG.d("caonima","键盘显示");
                    rootViewVisibleHeight = visibleHeight;

                    UnityBridgingJava.GetKeyBoradHight(height + InputCodeDialog.INPUT_HEIGHT);
                    return;
                }

                // A change of 200 pixels or less in either direction keeps the baseline and
                // reports nothing.
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    rootViewVisibleHeight = visibleHeight;

                    UnityBridgingJava.GetKeyBoradHight(0);
                    LG.d("caonima","键盘隐藏");

                    return;
                }
            }
        }
    };

}
