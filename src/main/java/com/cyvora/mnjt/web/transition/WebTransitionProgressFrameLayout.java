/*
 * Full-size white overlay, built in code, with a spinner and a loading label centered on it; it
 * covers a page while the page loads. show resets it to opaque and visible. hide either removes it
 * at once or fades it out over 300 ms and then sets it GONE.
 */
package com.cyvora.mnjt.web.transition;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网页加载时盖在页面上的过渡层（转圈加“加载中...”），加载完成后隐藏。
 */
public class WebTransitionProgressFrameLayout extends FrameLayout {

    public WebTransitionProgressFrameLayout(Context context) {
        this(context, null);
    }

    public WebTransitionProgressFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebTransitionProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        // Because it is clickable, the overlay consumes touches, so the page beneath cannot be
        // tapped while it shows.
        setClickable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(0xFF999999);
        content.addView(text);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        // Cancelling a running fade first stops that fade's end action, so an overlay shown again
        // is not hidden right away.
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void hide(boolean animate) {
        // An overlay that is already hidden returns early, so repeated hide calls do not restart
        // the fade.
        if (getVisibility() != VISIBLE) {
            return;
        }
        animate().cancel();
        if (!animate) {
            setVisibility(GONE);
            return;
        }
        animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }
}
