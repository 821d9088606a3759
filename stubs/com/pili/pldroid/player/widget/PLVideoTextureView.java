// Stand-in for PLDroidPlayer (Qiniu Pili player), which no registry serves: a video view (a
// FrameLayout holding a TextureView) that plays through PLMediaPlayer, drives the media controller
// the code sets and reports prepared, info, completion and errors to the code's listeners.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Each setVideoPath builds a new PLMediaPlayer from the options set by then, so setAVOptions
 * affects only later videos. The view keeps the looping setting, the volume and the current
 * Surface, and applies them to each new player. A start() before preparing is remembered and run
 * in the prepared callback; completion, an error, stopPlayback and a new path all clear it. Unless
 * start-on-prepared is 0, the player starts on preparing anyway. The buffering indicator shows
 * from setVideoPath until prepared or an error, then follows the buffering info codes. The
 * controller is enabled only while a video is prepared.
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {

    /** MediaPlayer's info codes for the start and the end of buffering. */
    private static final int MEDIA_INFO_BUFFERING_START = 701;
    private static final int MEDIA_INFO_BUFFERING_END = 702;

    private final TextureView mTextureView;
    private Surface mSurface;
    private PLMediaPlayer mPlayer;
    private AVOptions mAVOptions;
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener;
    private PLMediaPlayer.OnErrorListener mOnErrorListener;
    private PLMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaController mMediaController;
    private View mBufferingIndicator;
    private boolean mPrepared;
    /** start() was asked for before the player was prepared. */
    private boolean mTargetPlaying;
    private boolean mLooping;
    private float mLeftVolume = 1.0f;
    private float mRightVolume = 1.0f;
    private int mBufferPercentage;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                if (mPlayer != null) {
                    mPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mPlayer != null) {
                    mPlayer.setSurface(null);
                }
                mSurface.release();
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setAVOptions(AVOptions options) {
        mAVOptions = options;
    }

    /** The picture fills the view whatever ratio is asked. */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setDisplayOrientation(int degrees) {
        mTextureView.setRotation(degrees);
    }

    /** Shown while the video prepares or buffers. */
    public void setBufferingIndicator(View indicator) {
        mBufferingIndicator = indicator;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /** The controller drives this view once a video is set, anchored on its parent. */
    public void setMediaController(IMediaController controller) {
        mMediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        if (mPlayer == null || mMediaController == null) {
            return;
        }
        mMediaController.setMediaPlayer(this);
        mMediaController.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
        mMediaController.setEnabled(mPrepared);
    }

    /** Drops the current video and prepares this one. */
    public void setVideoPath(String path) {
        releasePlayer();
        mPlayer = new PLMediaPlayer(getContext(), mAVOptions);
        mPlayer.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mp) {
                mPrepared = true;
                showBuffering(false);
                if (mMediaController != null) {
                    mMediaController.setEnabled(true);
                }
                if (mTargetPlaying) {
                    mp.start();
                }
            }
        });
        mPlayer.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                mTargetPlaying = false;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mPlayer.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer mp, int errorCode) {
                mPrepared = false;
                mTargetPlaying = false;
                showBuffering(false);
                return mOnErrorListener != null && mOnErrorListener.onError(mp, errorCode);
            }
        });
        mPlayer.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
                if (what == MEDIA_INFO_BUFFERING_START || what == MEDIA_INFO_BUFFERING_END) {
                    showBuffering(what == MEDIA_INFO_BUFFERING_START);
                }
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        mPlayer.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
                mBufferPercentage = percent;
            }
        });
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        mPlayer.setLooping(mLooping);
        mPlayer.setVolume(mLeftVolume, mRightVolume);
        mPlayer.setDataSource(path);
        attachMediaController();
        showBuffering(true);
        mPlayer.prepareAsync();
    }

    /** Plays now when prepared, otherwise as soon as it is. */
    public void start() {
        mTargetPlaying = true;
        if (mPrepared) {
            mPlayer.start();
        }
    }

    public void pause() {
        mTargetPlaying = false;
        if (mPrepared) {
            mPlayer.pause();
        }
    }

    public void stopPlayback() {
        releasePlayer();
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    public void setVolume(float left, float right) {
        mLeftVolume = left;
        mRightVolume = right;
        if (mPlayer != null) {
            mPlayer.setVolume(left, right);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long position) {
        if (mPrepared) {
            mPlayer.seekTo(position);
        }
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mTargetPlaying = false;
        mBufferPercentage = 0;
        showBuffering(false);
        if (mMediaController != null) {
            mMediaController.setEnabled(false);
        }
    }

    private void showBuffering(boolean buffering) {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(buffering ? View.VISIBLE : View.GONE);
        }
    }
}
