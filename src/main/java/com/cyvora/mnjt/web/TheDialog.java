/*
 * Dialog base whose window background is one shared GradientDrawable; every setter changes that
 * drawable or the window attributes and returns this, so calls can be chained after construction.
 */
package com.cyvora.mnjt.web;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹框基类：无标题，窗口背景为可设颜色和圆角的 GradientDrawable（默认透明），
 * 宽高、位置、动画、遮罩通过链式方法设置到窗口上。
 */
public class TheDialog extends Dialog {
    /**
     * One instance serves for the dialog's whole life; the color and radius setters mutate it and
     * reattach it.
     */
    private final GradientDrawable background = new GradientDrawable();

    public TheDialog(Context context) {
        super(context);
        init();
    }

    public TheDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public TheDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // Must come before any content is added, because requesting a window feature after that
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 先装上 DecorView：浮动窗口的默认宽高 (WRAP_CONTENT) 在此时写入，之后子类设置的宽高、标志才不会被 setContentView 覆盖
        getWindow().getDecorView();
        // Transparent by default, so a subclass shows only its own content until
        // setBackgroundColor is called.
        background.setColor(Color.TRANSPARENT);
        setBackgroundDrawable(background);
    }

    private TheDialog updateAttributes(int width, int height, int gravity) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Zero means leave unchanged, so each setter touches only its own attribute:
            // setWidth(600) writes only lp.width, and setFullWidth writes MATCH_PARENT, which is
            // nonzero. A width or height of 0 cannot be set this way.
            if (width != 0) lp.width = width;
            if (height != 0) lp.height = height;
            if (gravity != 0) lp.gravity = gravity;
            // Assigning the attributes back makes the window apply the change, even when the
            // dialog is already showing.
            window.setAttributes(lp);
        }
        return this;
    }

    public TheDialog setFullWidth() {
        return updateAttributes(WindowManager.LayoutParams.MATCH_PARENT, 0, 0);
    }

    public TheDialog setWidth(int width) {
        return updateAttributes(width, 0, 0);
    }

    public TheDialog setHeight(int height) {
        return updateAttributes(0, height, 0);
    }

    public TheDialog setGravity(int gravity) {
        return updateAttributes(0, 0, gravity);
    }

    public TheDialog setBackgroundColor(int color) {
        background.setColor(color);
        // Reattached after the color changes so that the window uses the updated drawable.
        setBackgroundDrawable(background);
        return this;
    }

    public TheDialog setRadius(int radius) {
        // The radius is in pixels.
        background.setCornerRadius(radius);
        setBackgroundDrawable(background);
        return this;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        Window window = getWindow();
        if (window != null) {
            // With no window there is nothing to style, and the call is ignored.
            window.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 窗口动画样式，0 表示无动画。
     */
    public void setAnimation(int animationStyle) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(animationStyle);
        }
    }

    public void setDimAmount(float amount) {
        Window window = getWindow();
        if (window != null) {
            // The amount runs from 0 (no dimming behind the dialog) to 1 (fully dark).
            window.setDimAmount(amount);
        }
    }
}
