/*
 * Base for custom frame layouts. Each of the four constructors calls the superclass and then init,
 * which gets a LayoutInflater from the view's context and runs the three subclass hooks in order.
 * Because the hooks run inside the superclass constructor, a subclass's field initializers have
 * not run yet when the hooks do, so such fields are still null or zero there.
 */
package com.cyvora.mnjt.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * FrameLayout 基类：构造时依次执行 initView/initData/setViewListener。
 */
public abstract class FrameLayoutWrapper extends FrameLayout {
    protected LayoutInflater layoutInflater;

    public FrameLayoutWrapper(Context context) {
        super(context);
        init();
    }

    public FrameLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameLayoutWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FrameLayoutWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        layoutInflater = LayoutInflater.from(getContext());
        initView();
        initData();
        setViewListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setViewListener();

    /**
     * 释放资源：移除子 View。
     */
    public void onDestroy() {
        removeAllViews();
    }
}
