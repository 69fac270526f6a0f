/*
 * Decides whether the privacy-consent step is shown and builds the tappable consent sentence next
 * to the login checkbox. showPrivacyPolicy is the lasting setting and localPrivacyPolicy a
 * temporary override. setShowPrivacyPolicy and resetTempShowPrivacyPolicy bring the override back
 * in line, and isShowPrivacyPolicy combines both flags. setPrivacyText appends four styled
 * segments to one builder: a lead-in that toggles the checkbox, two document titles that open web
 * pages, and a plain joining word.
 */
package com.cyvora.mnjt.login.helper;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.utils.toast.ToastUtils;
import com.cyvora.mnjt.web.utils.ActivityBridge;

public class LoginHelper {
    public static boolean showPrivacyPolicy;
    /**
     * Temporary value, read only while showPrivacyPolicy is true.
     */
    public static boolean localPrivacyPolicy;

    /**
     * Sets both flags, so any temporary override is discarded.
     */
    public static void setShowPrivacyPolicy(boolean have) {
        showPrivacyPolicy = have;
        localPrivacyPolicy = showPrivacyPolicy;
    }

    public static void setTempShowPrivacyPolicy(boolean have) {
        localPrivacyPolicy = have;
    }

    public static void resetTempShowPrivacyPolicy() {
        localPrivacyPolicy = showPrivacyPolicy;
    }

    /**
     * The override can only switch the step off. With show=true and local=false the result is
     * false, and with show=false it is false whatever local holds.
     */
    public static boolean isShowPrivacyPolicy() {
        if (showPrivacyPolicy) {
            return localPrivacyPolicy;
        }
        return showPrivacyPolicy;
    }


    public static void showToast() {
        ToastUtils.showToast("请先勾选同意用户协议和隐私政策");
    }

    /**
     * A null TextView leaves nothing changed. A null CheckBox makes the lead-in tap do nothing,
     * and activity is used to open the linked pages.
     */
    public static void setPrivacyText(final Context activity, TextView tv_text, final CheckBox checkBox) {
        if (tv_text == null) {
            return;
        }
        // ClickableSpan taps only reach the spans with LinkMovementMethod set, and the transparent
        // highlight hides the box it would paint on press.
        tv_text.setMovementMethod(LinkMovementMethod.getInstance());
        tv_text.setHighlightColor(Color.TRANSPARENT);

        // AbsoluteSizeSpan gets dip=true below, so this means 13dp on every segment.
        final int fontSize = 13;
        final int greyColor = ContextCompat.getColor(UnionApplication.getContext(), R.color.color_b8b8b8);
        final int highColor = ContextCompat.getColor(UnionApplication.getContext(), R.color.color_6f8db5);
        SpannableStringBuilder spanText = new SpannableStringBuilder();
        // Each segment records the length before and after its append, so its spans cover exactly
        // its own characters; here start is 0 and end is 6.
        int start = spanText.length();
        spanText.append("已阅读并同意");
        int end = spanText.length();
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (checkBox != null) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan(fontSize, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(greyColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Calls super and then clears the underline flag, so the lead-in shows without the
        // underline that its ClickableSpan would otherwise draw.
        spanText.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start1 = spanText.length();
        spanText.append("用户协议");//用户协议
        int end1 = spanText.length();
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityBridge.toWebNewsSimpleActivity(activity, "用户协议", "https://mini.host.example/appfe/serviceYh.html", true);
            }
        }, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan(fontSize, true), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(highColor), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new UnderlineSpan(), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start2 = spanText.length();
        // The joining word gets no ClickableSpan, so tapping it does nothing.
        spanText.append("和");
        int end2 = spanText.length();
        spanText.setSpan(new AbsoluteSizeSpan(fontSize, true), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(greyColor), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start3 = spanText.length();
        spanText.append("隐私政策");
        int end3 = spanText.length();
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityBridge.toWebNewsSimpleActivity(activity, "隐私政策", "https://mini.host.example/appfe/policyYh.html", true);
            }
        }, start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan(fontSize, true), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(highColor), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new UnderlineSpan(), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set only after every span is attached, so the view receives the finished text.
        tv_text.setText(spanText);
    }
}
