/*
 * Full-screen, transparent loading dialog with a spinning image. onCreate inflates
 * layout_loading_ad and sets up the window, and show() starts the rotation. Dialog runs onCreate
 * during its first show, so loadingView is already assigned by the time doAnimation runs after
 * super.show().
 */
package com.cyvora.mnjt.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.cyvora.mnjt.R;

import org.jetbrains.annotations.NotNull;

public class LoadingAdDialog extends Dialog {
    private View loadingView;

    /**
     * Kept so onCreate can inflate the layout with the same context the dialog was built with.
     */
    private Context mContext;

    public LoadingAdDialog(@NonNull @NotNull Context context) {
        super(context);
        this.mContext = context;
    }

    public LoadingAdDialog(@NonNull @NotNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected LoadingAdDialog(@NonNull @NotNull Context context, boolean cancelable, @Nullable @org.jetbrains.annotations.Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_loading_ad, null);
        setContentView(dialogView);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            // The transparent background lets the full-screen layout show what is behind it
            // instead of the default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置窗口动画
            getWindow().setWindowAnimations(R.style.NoAnimationDialog);
        }
        //全屏显示
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Called after setCanceledOnTouchOutside(true) and overrides it: Dialog only cancels on an
        // outside touch while it is cancelable, so neither back nor touches dismiss this dialog,
        // only code does.
        setCancelable(false);

        loadingView = dialogView.findViewById(R.id.iv_loading);

    }

    /**
     * loading动画
     */
    private void doAnimation() {
        // Rotates 0 to 360 degrees about the view's own centre, pivot 0.5/0.5, one turn per 1200
        // ms, repeating until the view is cleared.
        RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1200);
        animation.setRepeatCount(Animation.INFINITE);
        loadingView.startAnimation(animation);
    }

    @Override
    public void show() {
        super.show();
        // Must follow super.show(), because the first show is what triggers onCreate and assigns
        // loadingView.
        doAnimation();
    }
}
