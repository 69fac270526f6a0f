/*
 * Shows a real-name verification form as a full-screen dialog. show reports a "show" activity log.
 * Tapping submit reports a "click" log and runs doAuth, which checks the name and ID fields before
 * handing them to UnityBridgingJava.XMVerifiedCallBack. On success the dialog dismisses itself,
 * shows a toast and calls ICallback.success; on error it only shows a toast and stays open. The
 * close controls and taps on the backdrop dismiss it without verifying.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.UnityBridgingJava;
import com.cyvora.mnjt.utils.SoundPoolUtils;
import com.cyvora.mnjt.utils.toast.ToastUtils;
import com.xm.xmantiaddiction.bean.AntiAddictionMsg;
import com.xm.xmantiaddiction.interfaces.IRealNameAuthenticationCallback;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

import org.jetbrains.annotations.NotNull;

public class SubscribeAuthDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View tvClose;
    private View ivClose;
    private TextView tvSubmit;
    private EditText etRealname;

    private EditText etIdcard;
    private ICallback iCallback;

    public interface ICallback {
        void success();
    }

    /**
     * Leaves iCallback null, so a successful verification only dismisses and shows a toast.
     */
    public SubscribeAuthDialog(@NonNull @NotNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * onCreate inflates with mContext, which every constructor sets.
     */
    public SubscribeAuthDialog(@NonNull @NotNull Context context, ICallback iCallback) {
        super(context);
        this.iCallback = iCallback;
        mContext = context;
    }

    protected SubscribeAuthDialog(@NonNull @NotNull Context context, boolean cancelable, @Nullable @org.jetbrains.annotations.Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_auth_subscription, null);
        setContentView(view);

        this.setCanceledOnTouchOutside(true);
        if (this.getWindow() != null) {
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.getWindow().setWindowAnimations(R.style.NoAnimationDialog);
        }

        // Filling the screen makes dialog_main the full-screen backdrop whose click listener in
        // initView dismisses the dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initView(view);

        this.setCancelable(true);
    }

    @Override
    public void show() {
        // The activity log is reported on every call to show, not once per instance.
        super.show();

        XMActivityBean activityBean = new XMActivityBean.Builder()
                .setActentryid("240004")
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

        tvSubmit = view.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        etRealname = view.findViewById(R.id.et_realname);

        etIdcard = view.findViewById(R.id.et_idcard);

        // Looked up through the dialog, which works once setContentView has run; a tap here
        // dismisses without a sound or log.
        findViewById(R.id.dialog_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscribeAuthDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_close
                || view.getId() == R.id.iv_close
                || view.getId() == R.id.rl_cancel) {
            dismiss();
        } else if (view.getId() == R.id.tv_submit) {
            XMActivityBean activityBean = new XMActivityBean.Builder()
                    .setActentryid("240004")
                    .setType("click")
                    .setSubactid("")
                    .build();
            XMLogManager.getInstance().reportActivityLog(activityBean);

            doAuth();
        } else {
            SoundPoolUtils.play(getContext(), R.raw.btn_click, 0);
        }
    }

    /**
     * Only presence and a minimum length are checked. An empty field shows a toast and returns,
     * and an ID of 15 characters is rejected, while 16 or more passes to the bridge unchanged.
     */
    private void doAuth() {
        String name = etRealname.getText().toString();
        String idcard = etIdcard.getText().toString();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
            ToastUtils.showToast("请填写身份证和姓名");
            return;
        }
        if (idcard.length() < 16) {
            ToastUtils.showToast("请填写正确的身份证号");
            return;
        }

        // The result arrives through this callback, and the dialog stays open until onSuccess.
        UnityBridgingJava.XMVerifiedCallBack(name, idcard, new IRealNameAuthenticationCallback() {
            @Override
            public void onSuccess(AntiAddictionMsg antiAddictionMsg) {
                SubscribeAuthDialog.this.dismiss();
                ToastUtils.showToast("实名认证成功");
                if (iCallback != null) {
                    iCallback.success();
                }
            }

            @Override
            public void onError() {
                // Failure leaves both fields filled, so the user can correct them and submit
                // again.
                ToastUtils.showToast("实名认证失败");
            }
        });
    }
}
