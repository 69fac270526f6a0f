/*
 * Agreement dialog: picks one row of a fixed table by type and passes that row's title to the
 * parent dialog with an empty body text. It then replaces what the parent's content frame holds
 * with a WebView that loads the row's page.
 */
package com.cyvora.mnjt.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 协议弹框：type "1" 用户协议，"2" 隐私协议，"3" 充值协议，正文为协议网页。
 */
public class SubscribePayTips2Dialog extends SubscribePayTipsDialog {
    /**
     * Each row is {title, page address}, and index() only returns 0, 1 or 2, so the table must
     * keep exactly these three rows.
     */
    private static final String[][] AGREEMENTS = {
            {"用户协议", "https://policy.example/appfe/serviceYh.html"},
            {"隐私协议", "https://policy.example/appfe/policyYh.html"},
            {"充值协议", "https://policy.example/appfe/rechargeYh.html"},
    };

    public SubscribePayTips2Dialog(Context context, String type) {
        super(context, "", AGREEMENTS[index(type)][0]);
        WebView webView = new WebView(context);
        contentFrame.removeAllViews();
        contentFrame.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(AGREEMENTS[index(type)][1]);
    }

    /**
     * Any type other than "1" or "2", null included, selects row 2.
     */
    private static int index(String type) {
        if ("1".equals(type)) return 0;
        if ("2".equals(type)) return 1;
        return 2;
    }
}
