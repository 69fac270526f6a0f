/*
 * Shows a full-screen real-name verification dialog with a centred card that displays coin and
 * diamond counts from DlModeHelper and takes a name and an ID number. Submitting sends both to
 * XMAntiAddictionManager; the callback forwards the raw status to Unity, maps it to a second
 * status code and stores both through AccountManager. The switch button hands off to
 * DlModeHelper.switchAccount. A static field keeps the one instance opened through
 * showDialog(Activity) so that closeDialog can dismiss it later.
 */
package com.cyvora.mnjt.dlmode.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.biztool.ui.DensityUtil;
import com.cyvora.mnjt.dlmode.DlModeHelper;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.utils.toast.ToastUtils;
import com.cyvora.mnjt.web.TheDialog;
import com.unity3d.player.UnityPlayer;
import com.xm.xmantiaddiction.XMAntiAddictionManager;
import com.xm.xmantiaddiction.bean.AntiAddictionMsg;
import com.xm.xmantiaddiction.interfaces.IRealNameAuthenticationCallback;

public class RealNameDialog extends TheDialog implements View.OnClickListener {

    /**
     * Holds the dialog most recently created by showDialog(Activity); closeDialog and the instance
     * showDialog act on it.
     */
    private static RealNameDialog realNameDialog;

    private TextView  btn_switch;
    private EditText et_name, et_id;
    private TextView  btn_submit;
    private TextView  tvCoin;
    private TextView  tvDm;

    public RealNameDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public RealNameDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public RealNameDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Every constructor runs this, so all views are bound before any showDialog call writes into
     * tvCoin and tvDm.
     */
    private void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // The card is the screen width less a 50dp margin; with a 1080 px screen at density 3,
        // that is 1080 − 150 = 930 px.
        int cardWidth = DensityUtil.getWindowDefaultDisplayWidth(getContext()) - DensityUtil.dip2px(50.0F);
        setWidth(DensityUtil.getWindowDefaultDisplayWidth(getContext()))
                .setHeight(DensityUtil.getWindowDefaultDisplayHeight(getContext()));
        View      view    = LayoutInflater.from(getContext()).inflate(R.layout.dialog_realname, null);
        LinearLayout linearLayout = view.findViewById(R.id.content);
        // The height is 1.25 times the width, truncated, so a 930 px card becomes 1162 px tall;
        // CENTER_IN_PARENT centres it inside the full-screen dialog.
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(cardWidth,(int)(cardWidth*1.25));
        linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        setContentView(view);

        et_name = view.findViewById(R.id.et_name);
        et_id = view.findViewById(R.id.et_id);
        btn_submit = view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        tvCoin = view.findViewById(R.id.tv_coin);
        tvDm = view.findViewById(R.id.tv_dm);

        btn_switch = view.findViewById(R.id.btn_switch);
        btn_switch.setOnClickListener(this);
    }

    /**
     * The click playback runs for every click, including ids that match no case.
     */
    @Override
    public void onClick(View v) {
        DlModeHelper.INSTANCE.startClickPlayback(UnionApplication.getContext());
        switch (v.getId()) {
            case R.id.btn_submit:
                // The fields are read as typed, with no trimming or empty check; the outcome
                // arrives later in one of the two callbacks.
                XMAntiAddictionManager.getInstance().realNameAuthentication(et_name.getText().toString(),
                        et_id.getText().toString(),
                        new IRealNameAuthenticationCallback() {
                    @Override
                    public void onSuccess(AntiAddictionMsg msg) {
                        Log.d("XMAntiAddiction", "实名认证回调:" + msg.getStatus());
                        // Stays "0" for status "3" and for any status not listed below.
                        String status = "0";
                        boolean needSwitch = false;
                        // Unity gets the untranslated status; the mapped value is sent separately
                        // through AccountManager.
                        UnityPlayer.UnitySendMessage("SDKManager", "XMVerifiedCallBack", msg.getStatus());
                        // Only status "4" sets needSwitch and closes the dialog. The mapping is
                        // "2" to "1", "1" and "5" to "3", and everything else to "0".
                        if (msg.getStatus().equals("4")) {
                            needSwitch = true;
                            dismiss();
                            bindWithOneKeyLogin();
                        } else if ("3".equals(msg.getStatus())) {
                        } else if ("2".equals(msg.getStatus())) {
                            status = "1";
                        } else if ("1".equals(msg.getStatus())) {
                            status = "3";
                        } else if ("5".equals(msg.getStatus())) {
                            ToastUtils.showToast("请输入您真实有效的姓名和身份证号码");
                            status = "3";
                        }
                        // Both the raw status and the mapped one are saved on every success,
                        // whichever branch ran.
                        AccountManager.getInstance().setAuthStatus(msg.getStatus());
                        // needSwitch is passed as the string "true" or "false", not as a boolean.
                        AccountManager.getInstance().setAuthStatusForUnity(status, needSwitch ? "true" : "false");
                    }

                    @Override
                    public void onError() {
                        Log.d("XMAntiAddiction", "实名认证报错:");
                    }
                });
                break;
            case R.id.btn_switch:
                DlModeHelper.INSTANCE.switchAccount();
                break;
        }
    }

    private void bindWithOneKeyLogin() {
        dismiss();
    }

    /**
     * The counts are read when the dialog is shown, so later changes in DlModeHelper are not
     * reflected until it is opened again.
     */
    public void showDialog() {
        Log.d("zb", "showDialog: " + DlModeHelper.INSTANCE.coinNum);
        tvCoin.setText("金币x" + DlModeHelper.INSTANCE.coinNum);
        tvDm.setText("钻石x" + DlModeHelper.INSTANCE.dmNum);
        show();
        // A dim amount of 0 removes the darkening behind the window. It is set on the dialog in
        // the static field, which is this instance when opening goes through showDialog(Activity).
        realNameDialog.getWindow().setDimAmount(0);
    }

    /**
     * A null activity is ignored. While a dialog is already showing, no second one is created.
     */
    public static void showDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        if (realNameDialog != null && realNameDialog.isShowing()) {
            return;
        }
        // Each call that passes the checks builds a new dialog and replaces the static reference.
        // Touches outside the card do not close it.
        realNameDialog = new RealNameDialog(activity);
        realNameDialog.setCanceledOnTouchOutside(false);
        realNameDialog.showDialog();
    }

    public static void closeDialog() {
        if (realNameDialog != null && realNameDialog.isShowing()) {
            realNameDialog.dismiss();
        }
    }
}
