/*
 * Serves as a base for screens: it applies open and close slide animations, registers and
 * unregisters each screen with RunningActivityManager, and sets the status bar color through
 * ImmersionBar. It keeps in-app text at the default font scale by resetting the Resources
 * configuration. It also wires an optional title bar found by id, routing the back views through
 * onTitleBackClick and the options view through onTitleOptionsClick. Subclasses change behavior by
 * overriding the boolean and color hooks, such as isFullScreen, isNeedCustomAnim and
 * getStatusBarColor.
 */
package com.cyvora.mnjt.base;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.biztool.ui.StatusBarUtils;
import com.cyvora.mnjt.utils.RunningActivityManager;
import com.cyvora.mnjt.utils.systembar.ImmersionBar;
import com.cyvora.mnjt.utils.systembar.SystemBarTintManager;
import com.cyvora.mnjt.utils.toast.etoast.EToast;

import unnamed.ActivityStack;
import unnamed.ActivityResolver;

/**
 * Activity基类
 */
public abstract class BaseActivity<P extends PresenterWrapper> extends _BaseActivity<P> {

    private TextView tvTitleContent;
    private TextView tvTitleOptions;
    private ImageView ivTitleBack;
    private TextView tvTitleBackContent;
    private RelativeLayout titleBar;
    private View titleBarLine;
    /**
     * Created lazily by setStatusBarColor and released in onDestroy.
     */
    protected ImmersionBar immersionBar;

    protected long getEnterTime() {
        return mEnterTime;
    }

    /**
     * Set in onCreate and again on every onResume, so getEnterTime returns the time of the latest
     * resume, not of creation.
     */
    private long mEnterTime;

    private boolean _isDestroyed = false;//是否已销毁

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of whatever the base class does with the window.
        if (isTranslucentStatusBar()) {
            SystemBarTintManager.translucentStatusBar(this, true);
        }
        super.onCreate(savedInstanceState);
        // Without custom animation a fixed pair is used; with it, the subclass getters are used
        // and a value of 0 falls back to the default slide animations.
        if (!isNeedCustomAnim()) {
            overridePendingTransition(R.anim.slide_in_right_nomove, R.anim.slide_out_left);
        } else {
            int enterId = getStartTransitionInto();
            if (enterId == 0) {
                enterId = R.anim.slide_in_right;
            }
            int exitId = getStartTransitionOut();
            if (exitId == 0) {
                exitId = R.anim.slide_out_left;
            }
            overridePendingTransition(enterId, exitId);
        }
        mEnterTime = System.currentTimeMillis();

        _isDestroyed = false;
        // Registered here and removed in both finish and onDestroy, so a screen destroyed without
        // finish is still removed.
        RunningActivityManager.addActivity(this);

        if (isFullScreen()) {
            StatusBarUtils.fullScreen(this, true);
        }
        // Runs after the full-screen step so the status bar color settings are applied last.
        resetStatusBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _isDestroyed = false;
        mEnterTime = System.currentTimeMillis();

        isPageShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPageShowing = false;
    }

    @Override
    public void finish() {
        // Unregistered before super.finish. The transition override below must come right after
        // finish to change the closing animation.
        RunningActivityManager.removeActivity(this);

        super.finish();
        if (!isNeedCustomAnim()) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            int enter = getFinishTransitionInto();
            if (enter == 0) {
                enter = R.anim.slide_in_left;
            }
            int exit = getFinishTransitionOut();
            if (exit == 0) {
                exit = R.anim.slide_out_right;
            }
            overridePendingTransition(enter, exit);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that _isDestroyed() reports true during teardown.
        _isDestroyed = true;

        RunningActivityManager.removeActivity(this);

        if (immersionBar != null)
            immersionBar.destroy();

        // Clears pending EToast messages when any screen is destroyed.
        EToast.clearToast();

        super.onDestroy();
    }

    /**
     * Android 屏蔽系统字体大小影响应用内字体大小
     */
    @Override
    public Resources getResources() {
        try {
            Resources res = super.getResources();
            // When the system font scale is not 1, the whole configuration is reset to defaults,
            // so fontScale reads 1 afterwards and later calls skip the update. Any exception falls
            // back to the unmodified resources.
            if (res.getConfiguration().fontScale != 1) {//非默认值
                Configuration newConfig = new Configuration();
                newConfig.setToDefaults();//设置默认
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return super.getResources();
        }
    }


    /**
     * activity是否被销毁
     */
    public boolean isDestroy() {
        // Before API 17, isDestroyed is not available, so only the finishing state counts.
        boolean finish = isFinishing();
        boolean destroy = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            destroy = isDestroyed();
        }
        return finish || destroy;
    }

    protected boolean isStatusBarDarkFont() {
        return true;
    }

    protected boolean isFitsSystemWindows() {
        return true;
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void resetStatusBarColor() {
        resetStatusBarColor(getStatusBarColor(), isFitsSystemWindows(), isStatusBarDarkFont());
    }


    protected boolean isFullScreen() {//全屏（沉界面）
        return false;
    }


    protected void setStatusBarColor(@ColorInt Integer statusbarColor) {
        setStatusBarColor(statusbarColor, isFitsSystemWindows(), isStatusBarDarkFont());
    }


    public void resetStatusBarColor(@ColorInt Integer statusbarColor, boolean fitsSystemWindows, boolean darkfont) {

        if (!isImmersionBarEnabled()) {
            return;
        }
        // A transparent or white request is replaced by the R.color.white resource value.
        int defaultColor = getResources().getColor(R.color.white);
        if (statusbarColor == Color.TRANSPARENT || statusbarColor == Color.WHITE) {//透明或白色时使用默认颜色
            statusbarColor = defaultColor;
        }

        setStatusBarColor(statusbarColor, fitsSystemWindows, darkfont);
    }

    public void setStatusBarColor(@ColorInt Integer statusbarColor, boolean fitsSystemWindows, boolean darkfont) {
        // A null color or a disabled ImmersionBar leaves the bar untouched.
        if (!isImmersionBarEnabled() || statusbarColor == null) {
            return;
        }
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        // Returns without styling if ImmersionBar has no bar parameters.
        if (immersionBar.getBarParams() == null) {
            return;
        }
        immersionBar.fitsSystemWindows(fitsSystemWindows);
        // Whether the color is applied depends on the subclass hook isFitsSystemWindows(), not on
        // the fitsSystemWindows argument passed in.
        if (isFitsSystemWindows()) {
            immersionBar.statusBarColorInt(statusbarColor);
        }
        immersionBar.statusBarDarkFont(darkfont)
                .fullScreen(true)
                .navigationBarEnable(false)
                .init();
    }

    @ColorInt
    @SuppressLint("ResourceType")
    public Integer getStatusBarColor() {
        return Color.WHITE;
    }



    public boolean isNeedCustomAnim() {
        return false;
    }

    public int getStartTransitionInto() {
        return R.anim.slide_in_right;
    }

    public int getStartTransitionOut() {
        return R.anim.slide_out_left;
    }

    public int getFinishTransitionInto() {
        return R.anim.slide_in_left;
    }

    public int getFinishTransitionOut() {
        return R.anim.slide_out_right;
    }


    /**
     * True after onDestroy has started, or when ActivityResolver reports the activity as
     * destroyed.
     */
    public boolean _isDestroyed() {
        return _isDestroyed || ActivityResolver.isActivityDestroyed(this);
    }


    @Override
    protected void initTitleBar() {
        // Each view may be missing from the layout, so every later use is null-checked. The title,
        // options and back text stay hidden until a setter shows them.
        titleBar = $(R.id.title_bar);
        ivTitleBack = $(R.id.iv_title_back);
        tvTitleBackContent = $(R.id.tv_title_back_content);
        tvTitleContent = $(R.id.tv_title_content);
        tvTitleOptions = $(R.id.tv_title_options);
        titleBarLine = $(R.id.title_bar_line);
        if (null != tvTitleContent) {
            tvTitleContent.setVisibility(View.GONE);
        }
        if (null != tvTitleOptions) {
            tvTitleOptions.setVisibility(View.GONE);
        }
        if (null != ivTitleBack) {
            ivTitleBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onTitleBackClick();
                }
            });
        }
        if (null != tvTitleBackContent) {
            tvTitleBackContent.setVisibility(View.GONE);
            tvTitleBackContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onTitleBackClick();
                }
            });
        }
        if (null != tvTitleOptions) {
            tvTitleOptions.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onTitleOptionsClick();
                }
            });
        }


    }


    public void onTitleBackClick() {
        // Returns early when the screen is already finishing, so ActivityStack is not notified
        // twice for the same close.
        if (this.isFinishing()) {
            return;
        }
        ActivityStack.getInstance().onActivityBack(this);
        finish();
    }

    protected void onTitleOptionsClick() {
    }

    @SuppressLint("NewApi")
    public void setTitleBarTransparent() {
        if (null != titleBar) {
            titleBar.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }

    public void setTitleBarColor(int color) {
        if (null != titleBar) {
            titleBar.setBackgroundColor(color);
        }
    }

    public void setTitleContent(int resId) {
        if (null != tvTitleContent) {
            tvTitleContent.setVisibility(View.VISIBLE);
            tvTitleContent.setText(getResources().getString(resId));
        }
    }

    public void setTitleContent(String titleStr) {
        if (null != tvTitleContent) {
            tvTitleContent.setVisibility(View.VISIBLE);
            tvTitleContent.setText(titleStr);
        }
    }

    public void setTitleContentColor(@ColorInt int color) {
        if (null != tvTitleContent) {
            tvTitleContent.setTextColor(color);
        }
    }

    public void setTitleOptionsText(int resId) {
        if (null != tvTitleOptions) {
            tvTitleOptions.setVisibility(View.VISIBLE);
            tvTitleOptions.setText(getResources().getString(resId));
        }
    }

    public void setTitleOptionsTextColor(int color) {
        if (null != tvTitleOptions) {
            tvTitleOptions.setTextColor(color);
        }
    }

    public void setTitleOptionsText(String optionsStr) {
        if (null != tvTitleOptions) {
            tvTitleOptions.setVisibility(View.VISIBLE);
            tvTitleOptions.setText(optionsStr);
        }
    }

    public void setTitleOptionsBackground(int resId) {
        if (null != tvTitleOptions) {
            tvTitleOptions.setVisibility(View.VISIBLE);
            tvTitleOptions.setBackground(getResources().getDrawable(resId));
        }
    }

    public void setTitleBackImage(int resId) {
        if (null != ivTitleBack) {
            ivTitleBack.setVisibility(View.VISIBLE);
            ivTitleBack.setImageResource(resId);
        }
    }

    public void setTitleBackVisibility(boolean visible) {
        if (null != tvTitleBackContent) {
            // INVISIBLE keeps the back views' space in the title bar, while the divider line below
            // uses GONE.
            tvTitleBackContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (null != ivTitleBack) {
            ivTitleBack.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setTitleBackContent(int resId) {
        if (null != tvTitleBackContent) {
            tvTitleBackContent.setVisibility(View.VISIBLE);
            tvTitleBackContent.setText(getResources().getString(resId));
        }
    }

    public void setTitleBackContent(String content) {
        if (null != tvTitleBackContent) {
            tvTitleBackContent.setVisibility(View.VISIBLE);
            tvTitleBackContent.setText(content);
        }
    }

    public void setTitleBarLineVisibility(boolean visible) {
        if (null != titleBarLine) {
            titleBarLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * True between onResume and onPause.
     */
    public boolean isPageShowing;

    protected String getPageUrl() {
        // Returns the four-character text "null", not a null reference.
        return "null";
    }

}
