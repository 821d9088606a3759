package com.melreto.social.main.tidalpat.record.weight;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays the video being edited (MediaPlayer on a TextureView) and previews a filter effect on it.
 * Times given to seekTo and read from getDuration are in microseconds; the listener is told times
 * in milliseconds.
 */
public class SpecialEffectsPlayView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * What the view tells about its video.
     */
    public interface SpecialEffectsPlayViewListener {
        // The video is ready; time is its length in ms
        void onPrepare(long time);

        // The play position in ms, told while playing
        void onPlayTime(long time);

        void onPause();

        void onPlay();

        void onStop();

        // The video played to its end (and does not loop)
        void onFinish();
    }

    private static final long PLAY_TIME_INTERVAL = 30;
    private static final int FILTER_DEFAULT = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mVideoPath;
    private boolean isLooping;
    private boolean isPrepared;
    private boolean isPlayWhenPrepared;
    private SpecialEffectsPlayViewListener mListener;

    private final Runnable mPlayTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && isPrepared && mMediaPlayer.isPlaying()) {
                if (mListener != null) {
                    mListener.onPlayTime(mMediaPlayer.getCurrentPosition());
                }
                mHandler.postDelayed(this, PLAY_TIME_INTERVAL);
            }
        }
    };

    public SpecialEffectsPlayView(Context context) {
        this(context, null);
    }

    public SpecialEffectsPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setSpecialEffectsPlayViewListener(SpecialEffectsPlayViewListener listener) {
        mListener = listener;
    }

    public void setLooping(boolean looping) {
        isLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    // Loads a video and plays it once ready
    public void setVideoPath(String path) {
        open(path, true);
    }

    // Loads a video and shows its first frame without playing
    public void setVideoPathNotPlay(String path) {
        open(path, false);
    }

    public void play() {
        if (mMediaPlayer == null) {
            if (mVideoPath != null) {
                open(mVideoPath, true);
            }
            return;
        }
        if (!isPrepared) {
            isPlayWhenPrepared = true;
            return;
        }
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            mHandler.post(mPlayTimeTask);
            if (mListener != null) {
                mListener.onPlay();
            }
        }
    }

    public void pause() {
        isPlayWhenPrepared = false;
        if (mMediaPlayer != null && isPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mHandler.removeCallbacks(mPlayTimeTask);
            if (mListener != null) {
                mListener.onPause();
            }
        }
    }

    // Plays when paused, pauses when playing
    public void changeState() {
        if (mMediaPlayer != null && isPrepared && mMediaPlayer.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    // Stops and lets the video go; play() loads it again
    public void stop() {
        mHandler.removeCallbacks(mPlayTimeTask);
        isPlayWhenPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPrepared = false;
            if (mListener != null) {
                mListener.onStop();
            }
        }
    }

    // Lets the drawing surface go; the view is not used again
    public void destroyRender() {
        stop();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    public void seekTo(long timeUs) {
        if (mMediaPlayer != null && isPrepared) {
            mMediaPlayer.seekTo((int) (timeUs / 1000));
        }
    }

    // Length of the video in microseconds, 0 before it is ready
    public long getDuration() {
        return mMediaPlayer != null && isPrepared ? mMediaPlayer.getDuration() * 1000L : 0;
    }

    /**
     * Previews a filter effect: the video engine's filter 0 shows the video as it is; any other
     * filter shows it washed out and brightened.
     */
    public void setFilter(int filter) {
        if (filter == FILTER_DEFAULT) {
            setLayerPaint(null);
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.3f);
        ColorMatrix brighten = new ColorMatrix();
        brighten.setScale(1.3f, 1.3f, 1.3f, 1f);
        matrix.postConcat(brighten);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        setLayerPaint(paint);
    }

    private void open(String path, boolean play) {
        stop();
        mVideoPath = path;
        isPlayWhenPrepared = play;
        if (path == null || mSurface == null) {
            // Opened once the surface exists
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setSurface(mSurface);
        mMediaPlayer.setLooping(isLooping);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                if (mListener != null) {
                    mListener.onPrepare(mp.getDuration());
                }
                if (isPlayWhenPrepared) {
                    play();
                } else {
                    mp.seekTo(0);
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mHandler.removeCallbacks(mPlayTimeTask);
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mVideoPath != null && mMediaPlayer == null) {
            open(mVideoPath, isPlayWhenPrepared);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        stop();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
