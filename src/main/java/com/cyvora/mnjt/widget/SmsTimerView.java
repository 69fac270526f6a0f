/*
 * FrameLayout wrapping one TextView that serves as a verification-code button with a 60-second
 * countdown. A click asks SendSmsListener.onSendSms, and only a true result starts a
 * CountDownTimer. While it runs, the text is disabled and shows the seconds left; when it ends,
 * the text is re-enabled, shows the retry label and calls onTickDone. The overridden setEnabled
 * drives the text's enabled state, colour and label and cancels the timer, and isOnTick keeps a
 * second countdown from starting. Chainable setters change background, colours and text size.
 */
package com.cyvora.mnjt.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.biztool.ui.DensityUtil;
import com.cyvora.mnjt.utils.Utils;

public class SmsTimerView extends FrameLayout {
    private CountDownTimer countDownTimer;
    /**
     * True from startCountDown until onFinish or a setEnabled(true) call.
     */
    private boolean isOnTick = false;
    /**
     * 60,000 ms total with a 1,000 ms tick interval.
     */
    private static final int COUNT_DOWN_NUM = 60 * 1000;
    /**
     * Colour resource ids rather than colour ints: they are resolved with getResources().getColor,
     * and both default to R.color.white.
     */
    private int enableColor;
    private int unableColor;
    /**
     * Custom background drawable; 0 means none has been set, and setEnabled then leaves the
     * background alone.
     */
    private int resId;
    private boolean isChangeBack;//是否更换默认的背景

    public SmsTimerView(Context context) {
        super(context);
        init();
    }

    public SmsTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmsTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SmsTimerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private TextView textView;

    /**
     * Every constructor calls this. textView exists before setEnabled(false), so the override's
     * null guard passes and the button starts disabled in unableColor.
     */
    protected void init() {
        enableColor = R.color.white;
        unableColor = R.color.white;
        textView = new TextView(getContext());
        textView.setPadding(0, DensityUtil.dip2px(8.0F), 0, DensityUtil.dip2px(8.0F));
        textView.setBackgroundResource(R.drawable.selector_btn_bg_329af3_f2f2f2_5);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setText("获取验证码");
        // A disabled TextView does not fire its click listener, so the button stays inert until
        // someone calls setEnabled(true).
        setEnabled(false);
        textView.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);

        addView(textView);
        setViewListener();
    }

    /**
     * 设置背景
     *
     * @param resourceId
     */
    public SmsTimerView setBackgroundResourceId(@DrawableRes int resourceId) {
        // Turns on custom-background mode, in which later setEnabled calls blank the text and
        // reapply resId.
        isChangeBack = true;
        resId = resourceId;
        if (Utils.isEmpty(textView)) {
            return this;
        }
        textView.setBackgroundResource(resourceId);
        return this;
    }

    /**
     * change 换掉原来的背景
     *
     * @param resourceId
     * @return
     */
    public SmsTimerView changeResourceId(@DrawableRes int resourceId) {
        isChangeBack = true;
        if (!Utils.isEmpty(textView)) {
            // For an image-only button the text and padding are removed so the drawable fills the
            // view.
            textView.setText("");
            textView.setPadding(0, 0, 0, 0);
        }
        return setBackgroundResourceId(resourceId);
    }

    /**
     * 可点击时的 字体颜色
     *
     * @param enableColor
     * @return
     */
    public SmsTimerView setEnableTextColor(int enableColor) {
        this.enableColor = enableColor;
        // The colour is applied right away only if it matches the current state; otherwise it is
        // stored for the next setEnabled.
        if (!Utils.isEmpty(textView) && textView.isEnabled()) {
            textView.setTextColor(getResources().getColor(enableColor));
        }
        return this;
    }

    /**
     * 不能点击的 字体颜色
     *
     * @param unableColor
     * @return
     */
    public SmsTimerView setUnableTextColor(int unableColor) {
        this.unableColor = unableColor;
        if (!Utils.isEmpty(textView) && !textView.isEnabled()) {
            textView.setTextColor(getResources().getColor(unableColor));
        }
        return this;
    }

    public SmsTimerView setTextSize(float size) {
        if (Utils.isEmpty(textView)) {
            return this;
        }
        textView.setTextSize(size);
        return this;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (Utils.isEmpty(textView)) {
            return;
        }
        textView.setEnabled(enabled);
        textView.setTextColor(getResources().getColor(enabled ? enableColor : unableColor));
        // Enabling also clears isOnTick and cancels the timer, so setEnabled(true) in the middle
        // of a countdown aborts it.
        if (enabled) {
            textView.setText("获取验证码");
            isOnTick = false;
            releaseTimer();
        }

        // In custom-background mode the text is blanked on every state change and the saved
        // drawable restored, undoing the transparent background set during ticking.
        if (isChangeBack) {
            textView.setText("");
            if (resId!=0){
                textView.setBackgroundResource(resId);
            }
        }

    }

    protected void setViewListener() {
        if (Utils.isEmpty(textView)) {
            return;
        }
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isEmpty(sendSmsListener)) {
                    return;
                }
                // A false return leaves the button enabled so the user can try again.
                if (sendSmsListener.onSendSms()) {//只会在同意的情况 开启倒计时
                    startCountDown();
                }
            }
        });
    }

    /**
     * 开启倒计时
     */
    public void startCountDown() {
        if (Utils.isEmpty(textView)) {
            return;
        }
        // Repeated clicks or calls while counting down are ignored.
        if (isOnTick) {
            return;
        }
        releaseTimer();
        setEnabled(false);
        isOnTick = true;
        countDownTimer = new CountDownTimer(COUNT_DOWN_NUM, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 59,400 ms left shows as "59s".
                updateTimerTxt(String.valueOf(millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // setEnabled(true) resets the label, isOnTick and the timer; the retry text then
                // replaces the default label unless custom-background mode blanks it.
                setEnabled(true);
                releaseTimer();
                if (!isChangeBack) {
                    updateTimerTxt("重新获取");
                }

                isOnTick = false;//倒计时 结束
                callTickDone();
            }
        };
        countDownTimer.start();
    }

    public boolean isOnTick() {
        return isOnTick;
    }

    private void callTickDone() {
        if (Utils.isEmpty(sendSmsListener)) {
            return;
        }
        sendSmsListener.onTickDone();
    }

    private void updateTimerTxt(String timerTxt) {
        if (Utils.isEmpty(textView)) {
            return;
        }

        textView.setText(timerTxt);

        // While counting in custom-background mode, the drawable is replaced by transparency so
        // only the seconds show.
        if (isChangeBack) {
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private SendSmsListener sendSmsListener;

    public void setSendSmsListener(SendSmsListener sendSmsListener) {
        this.sendSmsListener = sendSmsListener;
    }

    /**
     * 释放掉定时器
     */
    public void releaseTimer() {
        // cancel keeps the reference, so calling this again or after the timer finishes does no
        // harm.
        if (!Utils.isEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
    }

    interface ISendSmsListener {
        /**
         * 发送验证码，返回 true 时开启倒计时
         */
        boolean onSendSms();

        /**
         * 倒计时结束
         */
        void onTickDone();
    }

    /**
     * Supplies an empty onTickDone, so subclasses only have to implement onSendSms.
     */
    public static abstract class SendSmsListener implements ISendSmsListener {

        @Override
        public void onTickDone() {
            //do nothing
        }
    }
}
