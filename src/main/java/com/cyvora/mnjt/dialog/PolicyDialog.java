/*
 * Shows a consent dialog that cannot be dismissed without a choice, and reports consent to the
 * Unity side through agreePolicyToUnity. showDialog skips the dialog and notifies straight away
 * when the persisted m_agree_policy flag is set. Otherwise it builds a PolicyDialog whose text
 * holds three clickable agreement links. Tapping the agree row sets the static agree flag,
 * dismisses, and notifies after a delay. Tapping the decline text opens PolicySecondDialog, whose
 * agree path ends the same way and whose reject path kills the process; back key and outside taps
 * cannot close either dialog.
 */
package com.cyvora.mnjt.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.UnityBridgingJava;
import com.cyvora.mnjt.biztool.ui.DensityUtil;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.utils.AppHandlerUtil;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.NoDoubleClickListener;
import com.cyvora.mnjt.web.TheDialog;
import com.cyvora.mnjt.web.utils.ActivityBridge;

import org.jetbrains.annotations.NotNull;

import unnamed.ActivityResolver;

public class PolicyDialog extends TheDialog {
    private View llAgree;
    private CheckBox cbAgree;
    private TextView tvUnAgree;
    private TextView tvPolicy;
    /**
     * Process-wide consent flag set by either agree path; once true, showDialog returns without
     * showing anything again. It is volatile, so a write on one thread is seen by callers on other
     * threads.
     */
    public volatile static boolean agree = false;
    /**
     * Last dialog created by showDialog, kept only to refuse a second one while it is still
     * showing.
     */
    private static PolicyDialog policyDialog;

    /**
     * Calls UnityBridgingJava.agreePolicy first, then sends an appAgreePolicy message whose
     * payload is an empty JSON object.
     */
    public static void agreePolicyToUnity() {
        UnityBridgingJava.agreePolicy();
        LG.i("PolicyDialog", "agreePolicyToUnity");
        UnityBridgingJava.getUnityJavaProxy().sendUnityMessage("appAgreePolicy", "{}");
    }

    public static void showDialog(Activity activity) {
        // The persisted flag is checked before the null-activity check, so a stored consent still
        // notifies even when no activity is passed.
        if (AppCompatMMKV.decodeBool("m_agree_policy", false)) {
            agreePolicyToUnity();
            return;
        }
        if (activity == null) {
            return;
        }
        if (policyDialog != null && policyDialog.isShowing()) {
            return;
        }
        if (agree) {
            return;
        }
        policyDialog = new PolicyDialog(activity);
        policyDialog.setCanceledOnTouchOutside(false);
        policyDialog.show();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(false);
    }

    public PolicyDialog(@NonNull @NotNull Context context) {
        super(context);
        init();
    }

    public PolicyDialog(@NonNull @NotNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public PolicyDialog(@NonNull @NotNull Context context, boolean cancelable, @Nullable @org.jetbrains.annotations.Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key so the dialog cannot be left without choosing; every other
                // key falls through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // Height is 1.2 times the window width, truncated to int; a width of 1080 px gives 1296
        // px.
        setFullWidth().setHeight((int) (DensityUtil.getWindowDefaultDisplayWidth(getContext()) * 1.2));
        setBackgroundColor(Color.TRANSPARENT).setRadius(DensityUtil.dip2px(5));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_app_policy, null);
        cbAgree = view.findViewById(R.id.cbAgree);
        tvPolicy = view.findViewById(R.id.tvPolicy);
        tvUnAgree = view.findViewById(R.id.tvUnAgree);
        tvUnAgree.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // PolicySecondDialog.showDialog returns without showing anything if the resolved
                // activity is null, leaving this dialog open.
                PolicySecondDialog.showDialog(ActivityResolver.resolve(getContext()), new PolicySecondDialog.PolicyListener() {
                    @Override
                    public void onAgree() {
                        agree = true;
                        dismiss();
                        // Unity is notified 500 ms later on the main handler, after the dismiss
                        // call above.
                        AppHandlerUtil.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                agreePolicyToUnity();
                            }
                        }, 500);
                    }

                    @Override
                    public void onReject() {
                        dismiss();
                        // Declining in the second dialog ends the app process instead of returning
                        // to this dialog.
                        UnityBridgingJava.KillAppProcess();
                    }
                });
            }
        });
        llAgree = view.findViewById(R.id.llAgree);
        llAgree.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The checkbox is ticked first, so it shows as checked during the 20 ms before
                // dismiss runs; the Unity notification follows at 500 ms, both posted on the main
                // handler.
                cbAgree.setChecked(true);
                agree = true;
                AppHandlerUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 20);
                AppHandlerUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        agreePolicyToUnity();
                    }
                }, 500);

            }
        });
        // Spans are built into tvPolicy before setContentView attaches the inflated view.
        setPolicyContent();
        setContentView(view);
    }


    private void setPolicyContent() {
        if (tvPolicy == null) {
            return;
        }
        // LinkMovementMethod routes taps to the ClickableSpans added by appendLink; without it the
        // links would not respond. A transparent highlight hides the colour shown on press.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPolicy.setHighlightColor(Color.TRANSPARENT);
        // Each append starts at the builder's current length, so the order of calls below is the
        // order shown: text, link, separator, link, separator, link.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int linkColor = ContextCompat.getColor(getContext(), R.color.black);
        appendText(ssb, "查看");
        appendLink(ssb, "用户协议", "https://policy.example/appfe/serviceYh.html", linkColor);
        appendText(ssb, "、");
        appendLink(ssb, "隐私协议", "https://policy.example/appfe/policyYh.html", linkColor);
        appendText(ssb, "及");
        appendLink(ssb, "充值协议", "https://policy.example/appfe/rechargeYh.html", linkColor);
        tvPolicy.setText(ssb);
    }

    private void appendText(SpannableStringBuilder builder, String str) {
        appendText(builder, str, 12);
    }

    private void appendText(SpannableStringBuilder builder, String str, int fontSize) {
        appendText(builder, str, fontSize, false);
    }

    private void appendText(SpannableStringBuilder builder, String str, int fontSize, boolean bold) {
        // A null builder or empty text appends nothing and sets no span.
        if (builder == null || TextUtils.isEmpty(str)) {
            return;
        }
        // Non-positive sizes fall back to 12; AbsoluteSizeSpan gets dip=true, so the size is in
        // density-independent pixels.
        if (fontSize <= 0) {
            fontSize = 12;
        }
        // The range covers only the text appended now: on an empty builder, 查看 gives 0..2.
        // EXCLUSIVE_EXCLUSIVE keeps later appends from inheriting these styles.
        int startIndex = builder.length();
        builder.append(str);
        int endIndex = builder.length();
        builder.setSpan(new AbsoluteSizeSpan(fontSize, true), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bold text is also forced black; normal text is grey #858585.
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.BLACK), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#858585")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void appendLink(SpannableStringBuilder builder, String str, String url, int color) {
        if (builder == null || TextUtils.isEmpty(str)) {
            return;
        }
        int startIndex = builder.length();
        // The span covers the brackets too: appending 《用户协议》 after a length of 2 gives range 2..8,
        // so tapping a bracket opens the link as well.
        builder.append("《" + str + "》");
        int endIndex = builder.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the URL in a web activity titled with the link text without its brackets.
                ActivityBridge.toWebNewsSimpleActivity(getContext(), str, url, true);
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Size is fixed at 12 dip, the same default as appendText; colour is the caller's
        // linkColor.
        builder.setSpan(new AbsoluteSizeSpan(12, true), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
