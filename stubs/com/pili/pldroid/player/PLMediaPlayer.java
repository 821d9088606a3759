// Stand-in for PLDroidPlayer (Qiniu Pili player), which no registry serves: plays through
// android.media.MediaPlayer (under Robolectric its shadow, to which a test adds the media it
// knows) and reports prepared, info, buffering, completion and errors, with PLDroid's error codes,
// to the listeners the code sets.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;

/**
 * The prepared flag gates start, pause, stop, seekTo, isPlaying, getCurrentPosition and
 * getDuration: they reach the MediaPlayer only after its prepared callback and before a stop,
 * error, reset, release or new data source, and otherwise do nothing or give false or 0. A data
 * source the MediaPlayer refused is held, and prepareAsync then posts it as an error on the main
 * looper instead of preparing. If no error listener handles that error, the completion listener is
 * called. Unless the options set start-on-prepared to 0, playback starts right after the prepared
 * listener returns.
 */
public class PLMediaPlayer {

    /** PLDroid's error codes for a bad address, an I/O failure and a time-out. */
    private static final int ERROR_CODE_INVALID_URI = -2;
    private static final int ERROR_CODE_IO_ERROR = -5;
    private static final int ERROR_CODE_CONNECTION_TIMEOUT = -110;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer mp, int percent);
    }

    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final boolean mStartOnPrepared;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private boolean mPrepared;
    /** The error code of a data source MediaPlayer refused, reported when preparing; 0 if none. */
    private int mDataSourceError;

    public PLMediaPlayer(Context context, AVOptions options) {
        mStartOnPrepared = options == null || options.getInteger("start-on-prepared", 1) != 0;
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(PLMediaPlayer.this);
                }
                if (mStartOnPrepared) {
                    mPlayer.start();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(PLMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPrepared = false;
                return reportError(errorCode(what, extra));
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(PLMediaPlayer.this, what, extra);
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(PLMediaPlayer.this, percent);
                }
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setWakeMode(Context context, int mode) {
        mPlayer.setWakeMode(context, mode);
    }

    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    /** A source MediaPlayer refuses is reported to the error listener when preparing. */
    public void setDataSource(String path) {
        mPrepared = false;
        mDataSourceError = 0;
        try {
            mPlayer.setDataSource(path);
        } catch (IOException e) {
            mDataSourceError = ERROR_CODE_IO_ERROR;
        } catch (IllegalArgumentException e) {
            mDataSourceError = ERROR_CODE_INVALID_URI;
        }
    }

    public void prepareAsync() {
        if (mDataSourceError != 0) {
            final int errorCode = mDataSourceError;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Like MediaPlayer: an error the listener does not handle ends in completion.
                    if (!reportError(errorCode) && mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(PLMediaPlayer.this);
                    }
                }
            });
            return;
        }
        if (!mPrepared) {
            mPlayer.prepareAsync();
        }
    }

    public void start() {
        if (mPrepared) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void stop() {
        if (mPrepared) {
            mPlayer.stop();
            mPrepared = false;
        }
    }

    public void reset() {
        mPrepared = false;
        mDataSourceError = 0;
        mPlayer.reset();
    }

    public void release() {
        mPrepared = false;
        mHandler.removeCallbacksAndMessages(null);
        mPlayer.release();
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public void seekTo(long position) {
        if (mPrepared) {
            mPlayer.seekTo((int) position);
        }
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        mPlayer.setVolume(left, right);
    }

    /** True when the error listener handled the error. */
    private boolean reportError(int errorCode) {
        return mOnErrorListener != null && mOnErrorListener.onError(this, errorCode);
    }

    private static int errorCode(int what, int extra) {
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                return ERROR_CODE_IO_ERROR;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return ERROR_CODE_CONNECTION_TIMEOUT;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return ERROR_CODE_INVALID_URI;
            default:
                return what;
        }
    }
}
