/*
 * ImageView that rounds chosen corners. draw renders the view into an offscreen ARGB bitmap,
 * erases the outer part of each enabled corner with a DST_OUT paint, then draws that bitmap onto
 * the real canvas. Corner radii come from XML (per-corner values, else roundSize), or 5dp when
 * there are no attributes. The leftUp/rightUp/leftDown/rightDown booleans pick which corners are
 * cut.
 */
package com.cyvora.mnjt.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvora.mnjt.R;

@SuppressLint("AppCompatCustomView")
public class RoundAngleImageView extends ImageView {
    /**
     * In the attribute path this acts as a raw 5-pixel default for roundSize; the no-attribute
     * path scales it by density instead.
     */
    public static final int ROUND_COMMON = 5;
    /**
     * setRoundSize only updates this field; the drawn radii are the four per-corner fields, which
     * init fills once.
     */
    private int roundSize;
    private int roundSizeLeftUp;
    private int roundSizeLeftDown;
    private int roundSizeRightUp;
    private int roundSizeRightDown;
    private Paint paint;
    private Paint bitmapPaint;
    private boolean leftUp = true, rightUp = true, leftDown = true, rightDown = true;

    public RoundAngleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            roundSizeLeftUp = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundSizeLeftUp, 0);
            roundSizeLeftDown = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundSizeLeftDown, 0);
            roundSizeRightUp = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundSizeRightUp, 0);
            roundSizeRightDown = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundSizeRightDown, 0);
            roundSize = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundSize, ROUND_COMMON);

            leftUp = typedArray.getBoolean(R.styleable.RoundAngleImageView_leftUp, true);
            rightUp = typedArray.getBoolean(R.styleable.RoundAngleImageView_rightUp, true);
            leftDown = typedArray.getBoolean(R.styleable.RoundAngleImageView_leftDown, true);
            rightDown = typedArray.getBoolean(R.styleable.RoundAngleImageView_rightDown, true);

            // Per-corner attributes take priority. Only when all four are 0 does roundSize fill
            // them, so setting just roundSizeLeftUp=8px leaves the other three corners square.
            if (roundSizeLeftUp == 0 && roundSizeLeftDown == 0 && roundSizeRightUp==0&&roundSizeRightDown==0) {//特殊的四个角 优先使用
                roundSizeRightUp = roundSizeLeftDown = roundSizeRightDown = roundSizeLeftUp = roundSize;
            }
        } else {//没有属性的 默认5dp
            // Example: at density 3.0 this gives (int)(5*3.0)=15 px for every corner.
            int dpSize = (int) (ROUND_COMMON * context.getResources().getDisplayMetrics().density);
            roundSizeRightUp = roundSizeLeftDown = roundSizeRightDown = roundSizeLeftUp = dpSize;
        }

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // DST_OUT removes destination alpha wherever this paint draws, so each filled corner
        // region becomes transparent in the offscreen bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        // A null xfermode means normal source-over compositing when the finished bitmap is copied
        // onto the real canvas.
        bitmapPaint.setXfermode(null);
    }

    private Canvas offscreenCanvas;

    @Override
    public void draw(Canvas canvas) {
        try {
            // A new bitmap is allocated on every draw. Before layout, width or height is 0,
            // createBitmap throws IllegalArgumentException, and the catch skips drawing.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(bitmap);
            // The view is drawn offscreen so the corner erasing only removes this view's pixels,
            // not whatever the parent drew underneath.
            super.draw(offscreenCanvas);
            if (leftUp) {
                drawLeftUp(offscreenCanvas);
            }
            if (leftDown) {
                drawLeftDown(offscreenCanvas);
            }
            if (rightUp) {
                drawRightUp(offscreenCanvas);
            }
            if (rightDown) {
                drawRightDown(offscreenCanvas);
            }
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Traces (0,r) to the corner (0,0) to (r,0), then a -90 degree sweep of the circle centred at
     * (r,r) back to (0,r). With r=10 the filled sliver lies between the square corner and the arc
     * from (10,0) to (0,10).
     */
    private void drawLeftUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, roundSizeLeftUp);
        path.lineTo(0, 0);
        path.lineTo(roundSizeLeftUp, 0);
        path.arcTo(new RectF(0, 0, roundSizeLeftUp * 2, roundSizeLeftUp * 2), -90, -90);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Same shape at bottom-left: the arc on the circle centred (r,h-r) starts at 90 degrees, point
     * (r,h), and sweeps to 180 degrees, point (0,h-r).
     */
    private void drawLeftDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - roundSizeLeftDown);
        path.lineTo(0, getHeight());
        path.lineTo(roundSizeLeftDown, getHeight());
        path.arcTo(new RectF(0, getHeight() - roundSizeLeftDown * 2, roundSizeLeftDown * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Bottom-right: the arc centred (w-r,h-r) runs from 0 degrees, point (w,h-r), through 90
     * degrees to (w-r,h), closing the corner wedge.
     */
    private void drawRightDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - roundSizeRightDown, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - roundSizeRightDown);
        path.arcTo(new RectF(getWidth() - roundSizeRightDown * 2, getHeight() - roundSizeRightDown * 2, getWidth(),
                getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Top-right: the arc centred (w-r,r) runs from -90 degrees, point (w-r,0), sweeping +90 to
     * (w,r).
     */
    private void drawRightUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), roundSizeRightUp);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - roundSizeRightUp, 0);
        path.arcTo(new RectF(getWidth() - roundSizeRightUp * 2, 0, getWidth(), roundSizeRightUp * 2 + 0), -90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    public int getRoundSize() {
        return roundSize;
    }

    public void setRoundSize(int roundSize) {
        this.roundSize = roundSize;
    }
}
