/*
 * Checks whether the app may post notifications and, when it may not, can show a one-time dialog
 * that sends the user to the system notification settings. checkNotification parses a JSON request
 * for the dialog text and a showDialog switch, then builds the dialog. It wires the two buttons
 * through OnclickListener and calls initView before show. The once-only rule rests on the
 * KEY_IS_FIRST_BY_COLD_START flag in AppCompatMMKV, which checkNotification reads and then clears.
 * gotoNotificationSetting opens the app's notification settings, with the app details screen as
 * fallback.
 */
package com.cyvora.mnjt.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.biztool.ui.DensityUtil;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.NoDoubleClickListener;
import com.cyvora.mnjt.web.TheDialog;

import org.json.JSONObject;

/**
 * 检查通知是否授权的弹框
 */
public class CheckNotificationDialog extends TheDialog {
    private View view;
    private TextView tvNotificationMsg;
    private TextView tvNotificationNoAgree;
    private TextView tvNotificationAgree;
    /**
     * Receives the agree and no-agree button clicks; with no listener set, both buttons do
     * nothing.
     */
    private OnclickListener listener;

    public void setListener(OnclickListener listener) {
        this.listener = listener;
    }

    public CheckNotificationDialog(@NonNull Context context) {
        super(context);
    }

    public CheckNotificationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckNotificationDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Marking the window not focusable before showing keeps the dialog from taking focus and
     * bringing back the hidden navigation bar. The flag is cleared after show so the buttons can
     * still take input.
     */
    @Override
    public void show() {
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            View decorView = getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Must run before show. It sets the 250dp width, a white background with 6dp corners, the
     * message text and both button handlers, then installs the inflated layout as content.
     */
    private void initView(String message) {
        this.setCanceledOnTouchOutside(false);
        this.setWidth(DensityUtil.dip2px(250));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtil.dip2px(6));
        drawable.setColor(Color.WHITE);
        setBackgroundDrawable(drawable);
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_check_notifycation, null);

        tvNotificationMsg = view.findViewById(R.id.tvNotificationMsg);
        tvNotificationMsg.setText(message);

        tvNotificationNoAgree = view.findViewById(R.id.tvNotificationNoAgree);
        tvNotificationNoAgree.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null) listener.noAgree();
            }
        });
        tvNotificationAgree = view.findViewById(R.id.tvNotificationAgree);
        tvNotificationAgree.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null) listener.agree();
            }
        });

        setContentView(view);
    }

    /**
     * 检查通知权限
     */
    public static boolean checkNotification(Activity activity, String req) {
        // A null activity is treated as enabled, so the caller sees true and no dialog appears.
        if (activity == null) return true;
        String message = "";
        boolean showDialog = true;
        // Bad or empty JSON is logged and ignored, leaving message empty and showDialog true.
        try {
            LG.i("check notify req: " + req);
            JSONObject json = new JSONObject(req);
            message = json.optString("message");
            // showDialog defaults to true and changes only when the key is present, e.g.
            // {"showDialog":false} suppresses the dialog.
            if (json.has("showDialog")) showDialog = json.optBoolean("showDialog", true);
        } catch (Exception e) {
            LG.w("checkNotification: " + Log.getStackTraceString(e));
        }

        final boolean areNotificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (areNotificationsEnabled) {
            return areNotificationsEnabled;
        }
        // The dialog needs both the stored flag (false when absent) and showDialog. E.g. with
        // notifications off, flag true and showDialog true, it shows; with showDialog false, the
        // method returns false and leaves the flag set.
        if (AppCompatMMKV.decodeBool("KEY_IS_FIRST_BY_COLD_START", false) && showDialog) {
            CheckNotificationDialog dialog = new CheckNotificationDialog(activity);
            dialog.setListener(new OnclickListener() {
                @Override
                public void agree() {
                    dialog.dismiss();
                    gotoNotificationSetting(activity);
                }

                @Override
                public void noAgree() {
                    dialog.dismiss();
                }
            });
            dialog.initView(message);
            dialog.show();
            // Clearing the flag after showing limits the dialog to once, until the flag is set
            // true again.
            AppCompatMMKV.encode("KEY_IS_FIRST_BY_COLD_START", false);
        }
        // Always false here, whatever the user later chooses, since the enabled case returned
        // earlier.
        return areNotificationsEnabled;
    }

    /***
     * 跳转到通知权限设置页
     */
    public static void gotoNotificationSetting(Activity activity) {
        // Does nothing for a null activity or when notifications are already enabled.
        if (activity == null) return;
        final boolean areNotificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (areNotificationsEnabled) {
            return;
        }
        // The app_package and app_uid extras are added alongside the standard package extra. If
        // starting this screen throws, the catch opens the app's details settings through a
        // package: URI instead.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            //下面这种方案是直接跳转到当前应用的设置界面
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    public interface OnclickListener {
        void agree();

        void noAgree();
    }
}
