/*
 * Black splash container that inflates layout_load_resources and plays a raw video resource
 * through its SplashPlayVideoView, telling an OnLoadResourceListener when playback completes. Of
 * the FrameLayoutWrapper hooks it overrides, only initView has a body, and onDestroy tears the
 * video view down. Every method checks that the video view exists first.
 */
package com.cyvora.mnjt.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.base.view.FrameLayoutWrapper;

public class SplashLoadResourceLayout extends FrameLayoutWrapper {
    /**
     * Stored on the view with setTag, so View.findViewWithTag can find this layout by that value.
     */
    public static final String VIEW_TAG = "SplashLoadResourceLayout";
    private SplashPlayVideoView svv;

    private OnLoadResourceListener loadResourceListener;

    public void setListener(OnLoadResourceListener loadResourceListener) {
        this.loadResourceListener = loadResourceListener;
    }

    public SplashLoadResourceLayout(Context context) {
        super(context);
    }

    public SplashLoadResourceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashLoadResourceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SplashLoadResourceLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        setBackgroundColor(Color.BLACK);
        setTag(VIEW_TAG);
        // Inflating with this as root attaches the layout to this view and returns it, so the
        // lookup below searches the inflated children.
        View rootView = layoutInflater.inflate(R.layout.layout_load_resources, this);

        svv = rootView.findViewById(R.id.svv);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewListener() {

    }

    public void setVolumeMute(boolean isVolumeMute) {
        if (svv != null) {
            svv.setVolumeMute(isVolumeMute);
        }
    }

    /**
     * 播放视频资源
     */
    public void playVideo(@RawRes int resId) {
        if (svv == null) {
            return;
        }
        // The listener field is read when playback completes, so setListener can still be called
        // after playVideo; a null listener at that point is skipped.
        svv.init(resId);
        svv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (loadResourceListener != null) {
                    loadResourceListener.playVideoComplete();
                }
            }
        });
        svv.start();
    }

    /**
     * 是否播放完毕
     */
    public boolean isCompletePlay() {
        // With no video view, playback counts as finished so callers waiting for completion are
        // not held up.
        if (svv == null) {
            return true;
        }
        return svv.isCompletePlay();
    }

    /**
     * 加载资源完成  注意判断 {@link SplashPlayVideoView#isCompletePlay()}
     */
    public interface OnLoadResourceListener {
        void playVideoComplete();
    }

    @Override
    public void onDestroy() {
        // The video view is destroyed before the base class runs its own teardown.
        if (svv != null) {
            svv.destroy();
        }
        super.onDestroy();
    }
}
