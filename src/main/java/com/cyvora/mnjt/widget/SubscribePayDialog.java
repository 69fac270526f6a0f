/*
 * Shows a payment-method chooser for a subscription purchase. Callers set its values through the
 * chaining setters and then call show. super.show runs onCreate on the first show, which inflates
 * and binds the views, and initData then writes the stored prices, title and visibility into them.
 * isEveryMonth picks the log entry ids, shows the monthly-only views and blocks switching to
 * WeChat. Confirming dismisses, reports a click log and hands ICallback.sure "2" for Alipay or "1"
 * otherwise.
 */
package com.cyvora.mnjt.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

import org.jetbrains.annotations.NotNull;

public class SubscribePayDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private boolean isEveryMonth; //当前弹窗显示类型是否是每月订阅
    private Button btnSure;
    /**
     * Alipay stays selected until ll_wx is tapped outside monthly mode; this flag decides the type
     * string passed to sure.
     */
    private boolean isSelectedAli = true;
    private ImageView ivAliSelected;
    private ImageView ivWXSelected;
    private LinearLayout llWX;
    private LinearLayout llAli;
    private View ivClose;
    private TextView tvPrice;
    private TextView tvRealPrice;
    private View llSubscribeView;
    private TextView tvWxTips;
    private TextView tvPriceTips;
    /**
     * Display strings set by the chaining setters and read only in initData, when show runs.
     */
    private String price;
    private String realPrice;
    private String payTitle;
    private String payPrice;
    private String tips;
    private ICallback iCallback;

    private TextView tvPayTitle;
    private TextView tvPayPrice;
    private TextView tvPayAgreement;
    private View ivTips;

    public interface ICallback {
        /**
         * type is "2" when Alipay is selected and "1" otherwise.
         */
        void sure(String type);
    }


    public SubscribePayDialog(@NonNull @NotNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public SubscribePayDialog(@NonNull @NotNull Context context, ICallback iCallback) {
        super(context);
        this.mContext = context;
        this.iCallback = iCallback;
    }

    protected SubscribePayDialog(@NonNull @NotNull Context context, boolean cancelable, @Nullable @org.jetbrains.annotations.Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pay_subscription, null);
        setContentView(view);

        this.setCanceledOnTouchOutside(true);
        if (this.getWindow() != null) {
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.getWindow().setWindowAnimations(R.style.NoAnimationDialog);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // This second setWindowAnimations call replaces the NoAnimationDialog set above, so
            // the dialog uses PayDialogAnim.
            this.getWindow().setWindowAnimations(R.style.PayDialogAnim);
        }

        initView(view);

        this.setCancelable(true);
    }

    @Override
    public void show() {
        super.show();

        // Must follow super.show, because the TextViews are bound only once onCreate has run;
        // before the first show they are still null.
        initData();

        XMActivityBean activityBean = new XMActivityBean.Builder()
                .setActentryid(isEveryMonth ? "260010" : "260011")
                .setType("show")
                .build();
        XMLogManager.getInstance().reportActivityLog(activityBean);

    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        // Values are concatenated as given, so an unset price shows as the text null after the
        // currency sign.
        tvPrice.setText("¥ " + price);
        tvRealPrice.setText("¥ " + realPrice);
        tvPayPrice.setText("¥ " + payPrice);
        tvPayTitle.setText(payTitle + "");

        // initData runs on every show, so changing setEveryMonth between shows updates these
        // views.
        llSubscribeView.setVisibility(isEveryMonth ? View.VISIBLE : View.GONE);
        tvWxTips.setVisibility(isEveryMonth ? View.VISIBLE : View.GONE);

        // pay_tips is a format string whose placeholder is filled with realPrice.
        tvPriceTips.setText(String.format(mContext.getResources().getString(R.string.pay_tips), realPrice));
    }

    private void initView(View view) {

        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        llSubscribeView = view.findViewById(R.id.ll_subscribe_view);
        llSubscribeView.setOnClickListener(this);

        ivTips = view.findViewById(R.id.iv_tips);
        ivTips.setOnClickListener(this);

        llAli = view.findViewById(R.id.ll_ali);
        llAli.setOnClickListener(this);

        llWX = view.findViewById(R.id.ll_wx);
        llWX.setOnClickListener(this);

        ivAliSelected = view.findViewById(R.id.iv_ali_selected);
        ivWXSelected = view.findViewById(R.id.iv_wx_selected);

        tvPrice = view.findViewById(R.id.tv_price);
        tvRealPrice = view.findViewById(R.id.tv_real_price);

        tvWxTips = view.findViewById(R.id.tv_wx_tips);
        tvPriceTips = view.findViewById(R.id.tv_price_tips);

        btnSure = view.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);

        tvPayTitle = view.findViewById(R.id.tv_pay_title);
        tvPayPrice = view.findViewById(R.id.tv_pay_price);

        tvPayAgreement = view.findViewById(R.id.tv_pay_ageement);
        // setFlags replaces all of the paint's flags with underline alone, so antialiasing has to
        // be turned back on in the next line.
        tvPayAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPayAgreement.getPaint().setAntiAlias(true);
        tvPayAgreement.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.iv_tips) {
            XMActivityBean activityBean = new XMActivityBean.Builder()
                    .setActentryid("260015")
                    .setType("click")
                    .build();
            XMLogManager.getInstance().reportActivityLog(activityBean);
            showTipsDialog();
        } else if (view.getId() == R.id.ll_wx) { // 选择微信支付方式
            // The early return leaves isSelectedAli and both icons as they were.
            if (isEveryMonth) { //每月订阅时不能切换到微信支付
                return;
            }
            isSelectedAli = false;
            ivAliSelected.setImageResource(R.drawable.icon_pay_default);
            ivWXSelected.setImageResource(R.drawable.icon_item_pay_selected);
        } else if (view.getId() == R.id.ll_ali) { // 选择支付宝支付方式
            isSelectedAli = true;
            ivAliSelected.setImageResource(R.drawable.icon_item_pay_selected);
            ivWXSelected.setImageResource(R.drawable.icon_pay_default);
        } else if (view.getId() == R.id.btn_sure) {
            // The dialog is dismissed before the log and the callback, so the callback runs with
            // the chooser already closing.
            dismiss();
            XMActivityBean activityBean = new XMActivityBean.Builder()
                    .setActentryid(isEveryMonth ? "260012" : "260013")
                    .setType("click")
                    .build();
            XMLogManager.getInstance().reportActivityLog(activityBean);

            if (iCallback != null) {
                iCallback.sure(isSelectedAli ? "2" : "1");
            }
        } else if (view.getId() == R.id.tv_pay_ageement) {
            showPayAgreementDialog();
        }
    }

    /**
     * Reports a "show" log under the same entry id, 260015, that the tips icon click has just
     * reported.
     */
    private void showTipsDialog() {
        SubscribePayTipsDialog tipsDialog = new SubscribePayTipsDialog(
                mContext,
                mContext.getResources().getString(R.string.subscription_rule),
                "自动续费服务提示"
        );

        tipsDialog.show();

        XMActivityBean activityBean = new XMActivityBean.Builder()
                .setActentryid("260015")
                .setType("show")
                .build();
        XMLogManager.getInstance().reportActivityLog(activityBean);
    }

    /**
     * Reports the click itself before opening the agreement dialog, using the same entry id as the
     * tips icon.
     */
    private void showPayAgreementDialog() {
        XMActivityBean activityBean = new XMActivityBean.Builder()
                .setActentryid("260015")
                .setType("click")
                .build();
        XMLogManager.getInstance().reportActivityLog(activityBean);
        SubscribePayTips2Dialog tipsDialog = new SubscribePayTips2Dialog(getContext(), "3");
        tipsDialog.show();
    }

    /**
     * Each setter returns this so calls can be chained before show; none of them refreshes views
     * already on screen.
     */
    public SubscribePayDialog setEveryMonth(boolean everyMonth) {
        isEveryMonth = everyMonth;
        return this;
    }

    public SubscribePayDialog setPrice(String price) {
        this.price = price;
        return this;
    }

    public SubscribePayDialog setRealPrice(String realPrice) {
        this.realPrice = realPrice;
        return this;
    }

    public SubscribePayDialog setTips(String tips) {
        this.tips = tips;
        return this;
    }

    public SubscribePayDialog setPayTitle(String payTitle) {
        this.payTitle = payTitle;
        return this;
    }

    public SubscribePayDialog setPayPrice(String payPrice) {
        this.payPrice = payPrice;
        return this;
    }
}
