/*
 * Shows a prompt that leads into real-name verification. show reports a "show" activity log. The
 * auth row reports a "click" log, dismisses this prompt and opens a SubscribeAuthDialog whose
 * success is forwarded to this dialog's ICallback. The close icon, close text and cancel row
 * dismiss it, and a tap on the full-screen backdrop does the same.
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

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.utils.SoundPoolUtils;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

import org.jetbrains.annotations.NotNull;

public class SubscribeAuthTipDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View tvClose;
    private View ivClose;
    private View rlAuth;
    private View rlCancel;
    private ICallback iCallback;

    public interface ICallback {
        void success();
    }

    /**
     * Leaves iCallback null, so a later verification success reaches no caller.
     */
    public SubscribeAuthTipDialog(@NonNull @NotNull Context context, int themeResId) {
        super(context, themeResId);
    }


    public SubscribeAuthTipDialog(@NonNull @NotNull Context context, ICallback iCallback) {
        super(context);
        this.iCallback = iCallback;
        mContext = context;
    }

    protected SubscribeAuthTipDialog(@NonNull @NotNull Context context, boolean cancelable, @Nullable @org.jetbrains.annotations.Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_auth_subscription_tips, null);
        setContentView(view);

        this.setCanceledOnTouchOutside(true);
        if (this.getWindow() != null) {
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.getWindow().setWindowAnimations(R.style.NoAnimationDialog);
        }

        // The window fills the screen so dialog_main covers it and catches taps outside the card.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initView(view);

        this.setCancelable(true);
    }

    @Override
    public void show() {
        super.show();

        XMActivityBean activityBean = new XMActivityBean.Builder()
                .setActentryid("240007")
                .setType("show")
                .setSubactid("")
                .build();
        XMLogManager.getInstance().reportActivityLog(activityBean);
    }

    private void initView(View view) {
        tvClose = view.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);

        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        rlAuth = view.findViewById(R.id.rl_auth);
        rlAuth.setOnClickListener(this);


        rlCancel = view.findViewById(R.id.rl_cancel);
        rlCancel.setOnClickListener(this);


        findViewById(R.id.dialog_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscribeAuthTipDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_close
                || view.getId() == R.id.iv_close
                || view.getId() == R.id.rl_cancel) {
            dismiss();
        } else if (view.getId() == R.id.rl_auth) {
            XMActivityBean activityBean = new XMActivityBean.Builder()
                    .setActentryid("240007")
                    .setType("click")
                    .setSubactid("")
                    .build();
            XMLogManager.getInstance().reportActivityLog(activityBean);

            // The prompt closes before the form is created, so the form does not open on top of
            // it.
            dismiss();

            // Bridges the form's callback to this dialog's own. iCallback is read only when
            // success fires, and a null one is skipped.
            SubscribeAuthDialog.ICallback callback = new SubscribeAuthDialog.ICallback() {
                @Override
                public void success() {
                    if (iCallback != null) {
                        iCallback.success();
                    }
                }
            };

            // The two-argument constructor sets both the callback and the form's mContext, which
            // its onCreate inflates with.
            SubscribeAuthDialog dialog = new SubscribeAuthDialog(getContext(), callback);
            dialog.show();

            // The click sound plays for the auth row and for any view reaching the else branch;
            // the closing views dismiss silently.
            SoundPoolUtils.play(getContext(), R.raw.btn_click, 0);
        } else {
            SoundPoolUtils.play(getContext(), R.raw.btn_click, 0);
        }
    }
}
