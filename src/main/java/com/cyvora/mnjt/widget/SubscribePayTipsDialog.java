/*
 * Builds a white, rounded text dialog from the dialog_pay_tips layout, fills its title and body,
 * and closes it from the ok button. Subclasses reach the body area through contentFrame, which is
 * already set by the time their constructor body runs.
 */
package com.cyvora.mnjt.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.biztool.ui.DensityUtil;
import com.cyvora.mnjt.web.TheDialog;

/**
 * 文字说明弹框（自动续费规则等）：标题、可滚动的正文、“我知道了”。
 */
public class SubscribePayTipsDialog extends TheDialog {
    protected final FrameLayout contentFrame;

    public SubscribePayTipsDialog(Context context, String content, String title) {
        super(context);
        // The width is 85% of the default display width, so a display 1080 px wide gives 918 px;
        // the corner radius is 8 dp converted to pixels.
        setWidth((int) (DensityUtil.getWindowDefaultDisplayWidth(context) * 0.85f))
                .setBackgroundColor(Color.WHITE)
                .setRadius(DensityUtil.dip2px(8));
        setContentView(R.layout.dialog_pay_tips);
        ((TextView) findViewById(R.id.tv_tips_title)).setText(title);
        ((TextView) findViewById(R.id.tv_tips_content)).setText(content);
        // This lookup has to come after setContentView, because before it the dialog has no views
        // to search.
        contentFrame = findViewById(R.id.fl_tips_content);
        findViewById(R.id.tv_tips_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
