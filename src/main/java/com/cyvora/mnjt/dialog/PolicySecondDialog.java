/*
 * Shows a second consent prompt with agree and decline buttons and reports the choice to a
 * PolicyListener. showDialog keeps one static instance and does nothing while it is showing, so a
 * second caller's listener is dropped. Each button dismisses the dialog and then calls the
 * listener; back key and outside taps cannot close it.
 */
package com.cyvora.mnjt.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.biztool.ui.DensityUtil;
import com.cyvora.mnjt.utils.NoDoubleClickListener;
import com.cyvora.mnjt.web.TheDialog;

import org.jetbrains.annotations.NotNull;

public class PolicySecondDialog extends TheDialog {
    private View tvAgree;
    private TextView tvUnAgree;
    private PolicyListener listener;

    /**
     * Lazily supplies a listener that does nothing when none was set, so a button tap never calls
     * through null.
     */
    public PolicyListener getListener() {
        if (listener == null) {
            listener = new PolicyListener() {
                @Override
                public void onAgree() {
                }

                @Override
                public void onReject() {
                }
            };
        }
        return listener;
    }

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the last dialog shown, used only to stop a second one opening while it is visible.
     */
    private static PolicySecondDialog policyDialog;

    public static void showDialog(Activity activity, PolicyListener listener) {
        if (activity == null) {
            return;
        }
        if (policyDialog != null && policyDialog.isShowing()) {
            return;
        }
        policyDialog = new PolicySecondDialog(activity);
        policyDialog.setListener(listener);
        policyDialog.setCanceledOnTouchOutside(false);
        policyDialog.show();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(false);
    }

    public PolicySecondDialog(@NonNull @NotNull Context context) {
        super(context);
        init();
    }

    public PolicySecondDialog(@NonNull @NotNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public PolicySecondDialog(@NonNull @NotNull Context context, boolean cancelable, @Nullable @org.jetbrains.annotations.Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed so the dialog stays up; other keys are not handled here.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        setCanceledOnTouchOutside(false);
        setFullWidth()
                .setBackgroundColor(Color.TRANSPARENT)
                .setRadius(DensityUtil.dip2px(5));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_app_policy_second, null);
        tvUnAgree = view.findViewById(R.id.tvUnAgree);
        tvUnAgree.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Dismiss is requested before the callback, so a callback that ends the process or
                // opens another dialog starts with this one closing.
                dismiss();
                getListener().onReject();
            }
        });
        tvAgree = view.findViewById(R.id.tvAgree);
        tvAgree.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
                getListener().onAgree();
            }
        });
        setContentView(view);
    }

    /**
     * Each button tap calls one of these methods, after dismiss has been requested.
     */
    public interface PolicyListener {
        void onAgree();

        void onReject();
    }
}
