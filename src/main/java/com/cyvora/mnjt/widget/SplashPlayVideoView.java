/*
 * Plays a video resource into this TextureView and sizes the view to the video's aspect ratio.
 * init creates the MediaPlayer and registers a surface listener. Once the texture is available,
 * setMedia attaches a Surface and waits for the video size. That size is stored in mVideoWidth and
 * mVideoHeight and followed by requestLayout, so onMeasure can fit the view to it. start, the
 * completion wrapper, the mute control and destroy share the mediaPlayer field, and each does
 * nothing while it is null, whether creation failed or destroy has run.
 */
package com.cyvora.mnjt.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class SplashPlayVideoView extends TextureView {

    private MediaPlayer mediaPlayer;
    private int mVideoWidth;
    private int mVideoHeight;
    private AudioManager mAudioManager;

    private boolean isCompletePlay;

    public SplashPlayVideoView(Context context) {
        super(context);
    }

    public SplashPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashPlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SplashPlayVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Until the video size is known both fields are zero, so getDefaultSize yields the spec size
     * under AT_MOST or EXACTLY and zero under UNSPECIFIED.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        //如果视频的宽高有值的情况下，动态调整播放窗口的大小
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            //获取宽模式
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            //获取宽ui给我的大小
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            //获取高ui给我的大小
            height = MeasureSpec.getSize(heightMeasureSpec);

            // With both sides fixed, the two products compare the aspect ratios without dividing.
            // For a 1920x1080 video in an exact 1080x1920 box, videoRatio is 3686400 and uiRatio
            // is 1166400, so height becomes 1166400/1920=607 by integer division and the view
            // measures 1080x607. Equal products keep the spec size.
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // 视频的长宽比
                int videoRatio = mVideoWidth * height;
                //屏幕的长宽比
                int uiRatio = width * mVideoHeight;
                //屏幕的长宽比大于视频的长宽比
                if (videoRatio < uiRatio) {
                    //视频的宽就等于屏幕的宽
                    width = videoRatio / mVideoHeight;
                    //视频的长宽比小于屏幕的长宽比
                } else if (videoRatio > uiRatio) {
                    //视频的高就等于屏幕的高
                    height = uiRatio / mVideoWidth;
                }
                //只有宽模式是固定的、高模式不固定
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // Height follows the fixed width at the video ratio: width 1080 with a 1920x1080
                // video gives 607. That is taken unless a smaller AT_MOST limit applies, in which
                // case the limit stays.
                int desiredHeight = width * mVideoHeight / mVideoWidth;
                //高不超过UI给定的大小
                if (heightSpecMode != MeasureSpec.AT_MOST || desiredHeight <= height) {
                    height = desiredHeight;
                }
                //只有高模式是固定的、宽模式不固定
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // Mirror of the previous branch: width comes from the fixed height and is capped
                // only by an AT_MOST width limit.
                int desiredWidth = height * mVideoWidth / mVideoHeight;
                //宽不超过UI给定的大小
                if (widthSpecMode != MeasureSpec.AT_MOST || desiredWidth <= width) {
                    width = desiredWidth;
                }
                //宽和高都不是固定的
            } else {
                // Starts from the video's own size and shrinks to the AT_MOST limits. For a
                // 1920x1080 video under AT_MOST 1080x2000, height first takes 1080, then the width
                // cap of 1080 applies and height becomes 1080*1080/1920=607.
                int desiredWidth = mVideoWidth;
                //采用计算出来的宽的值，并且不超过UI给定的大小
                if (heightSpecMode == MeasureSpec.AT_MOST && mVideoHeight > height) {
                    desiredWidth = mVideoWidth * height / mVideoHeight;
                } else {
                    height = mVideoHeight;
                }
                //宽超过UI给定的大小时，按视频比例计算高
                if (widthSpecMode == MeasureSpec.AT_MOST && desiredWidth > width) {
                    height = mVideoHeight * width / mVideoWidth;
                } else {
                    width = desiredWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }


    /**
     * MediaPlayer.create returns null when it cannot prepare the resource, so mediaPlayer may stay
     * null here as well as after an exception. setMedia runs only from onSurfaceTextureAvailable,
     * so this must be called before the texture becomes available.
     */
    public void init(int resid) {
        try {
            mediaPlayer = MediaPlayer.create(getContext(), resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                                  int height) {
                setMedia(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                                    int height) {

            }

            // Returning false tells TextureView not to release the SurfaceTexture itself.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void setMedia(SurfaceTexture surface) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(new Surface(surface));
            } catch (Exception e) {
                e.printStackTrace();
            }

            final MediaPlayer.OnVideoSizeChangedListener listener = new MediaPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    // Zero dimensions mean the size is not known yet, so no layout is requested
                    // for them.
                    if (0 != mVideoWidth && 0 != mVideoHeight) {
                        mediaPlayer.setSurface(new Surface(surface));
                        SplashPlayVideoView.this.requestLayout();
                    }
                }
            };
            mediaPlayer.setOnVideoSizeChangedListener(listener);
        }
    }

    public void start() {
        // Posted to the view's message queue, so playback starts on the UI thread after messages
        // already queued, such as a pending layout.
        post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    isCompletePlay = false;
                    mediaPlayer.start();
                }
            }
        });
    }


    public boolean isCompletePlay() {
        return isCompletePlay;
    }

    /**
     * Does nothing before init or after destroy, since mediaPlayer is null then. The wrapper
     * records completion before passing it on to the given listener.
     */
    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isCompletePlay = true;
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }
                }
            });
            // 播放错误不另行处理，MediaPlayer 随后回调播放完成
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });

        }
    }

    /**
     * Nulling the field turns later start, mute and listener calls into no-ops; isCompletePlay
     * keeps its last value.
     */
    public void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Muting is applied only while the video is playing, but unmuting always goes through.
     * setStreamMute acts on the whole music stream, not just this player.
     */
    public void setVolumeMute(boolean isMute) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
        } else if (!isMute) {
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
        }
    }
}
