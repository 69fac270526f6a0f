/*
 * Shows a transparent dialog with WeChat, QQ and phone login icons and a close button. Each icon
 * is visible only when its flag in DlModeHelper equals 1. A static field tracks the dialog opened
 * by showDialog(Activity) so that closeDialog can dismiss it. Clicks trigger DlModeHelper's click
 * playback, and the close icon also dismisses the dialog.
 */
package com.cyvora.mnjt.dlmode.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.dlmode.DlModeHelper;
import com.cyvora.mnjt.web.TheDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAccountDialog extends TheDialog implements View.OnClickListener {

    /**
     * Last dialog created by showDialog(Activity); closeDialog dismisses it only while it is
     * showing.
     */
    private static SwitchAccountDialog dialog;

    private ImageView iv_weixin, iv_qq, iv_mobile, iv_close;

    public SwitchAccountDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public SwitchAccountDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public SwitchAccountDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // A transparent background lets the inflated layout supply all visible framing.
        setBackgroundColor(Color.TRANSPARENT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_switch_account, null);
        setContentView(view);
        iv_weixin = view.findViewById(R.id.iv_weixin);
        iv_qq = view.findViewById(R.id.iv_qq);
        iv_mobile = view.findViewById(R.id.iv_mobile);
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        // Icon visibility is fixed here at construction from the current flags; any value other
        // than 1, including 0, hides the icon with GONE so it takes no space.
        if (DlModeHelper.INSTANCE.qqlogin == 1) {
            iv_qq.setVisibility(View.VISIBLE);
        } else {
            iv_qq.setVisibility(View.GONE);
        }

        if (DlModeHelper.INSTANCE.wxlogin == 1) {
            iv_weixin.setVisibility(View.VISIBLE);
        } else {
            iv_weixin.setVisibility(View.GONE);
        }

        if (DlModeHelper.INSTANCE.phonelogin == 1) {
            iv_mobile.setVisibility(View.VISIBLE);
        } else {
            iv_mobile.setVisibility(View.GONE);
        }

        iv_weixin.setOnClickListener(this);
        iv_mobile.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
    }

    /**
     * A null activity or a dialog that is already showing makes this a no-op; otherwise a new
     * non-outside-cancelable dialog replaces the stored one.
     */
    public static void showDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new SwitchAccountDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        DlModeHelper.INSTANCE.startClickPlayback(UnionApplication.getContext());
        // Only the close icon has an action beyond the playback call; the login icons fall
        // through.
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    /**
     * Builds {"bindType":"1","onlyLogin":true} and returns it as a JSON string.
     */
    private String createLoginJson(String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("bindType", "1");
            params.put("onlyLogin", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }
}
