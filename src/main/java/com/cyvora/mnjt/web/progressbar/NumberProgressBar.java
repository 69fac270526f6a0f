/*
 * Custom View that draws a horizontal bar in three parts, left to right: a reached segment, a
 * percentage label and an unreached segment. setProgress clamps the value and invalidates. onDraw
 * lays out the three parts from the current progress. onMeasure makes the view tall enough for the
 * taller of the bar and the text.
 */
package com.cyvora.mnjt.web.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比数字的横向进度条：已完成段、数字、未完成段。
 */
public class NumberProgressBar extends View {
    private int max = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bar thickness and the gap on each side of the label are converted from dp, so they scale
        // with screen density.
        barHeight = dp(2);
        textOffset = dp(3);
        reachedPaint.setColor(0xFF329AF3);
        unreachedPaint.setColor(0xFFCCCCCC);
        textPaint.setColor(0xFF329AF3);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // With max 100, a value of -5 stores 0 and a value of 130 stores 100.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(Math.max(barHeight, textPaint.descent() - textPaint.ascent())) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer percentage: progress 37 of max 100 gives "37%".
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The reached length is the track minus the label width and both gaps, scaled by
        // progress/max. Example: a 300 px track, 30 px text and 6 px gaps at progress 50 end the
        // reached bar at left + 129.
        float reachedEnd = left + (right - left - textWidth - textOffset * 2) * progress / max;
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        // At zero progress the label starts at the left padding rather than one gap past it.
        float textStart = progress == 0 ? left : reachedEnd + textOffset;
        // Subtracting half of descent plus ascent centers the glyphs vertically on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
