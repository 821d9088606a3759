/*
 * A RelativeLayout that hands playback control to a PlayViewAdapter, created in the constructor
 * through the overridable initAdapter hook so that subclasses can install their own adapter.
 * setVideoPath loads the path and starts playing at once, while setVideoPathNotPlay loads it and
 * then resets instead.
 */
package com.melreto.social.main.home.play.weight.playview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melreto.social.main.home.play.weight.playview.adapter.PlayViewAdapter;
import com.melreto.social.main.home.play.weight.playview.listener.PlayViewParentListener;

/**
 * 视频播放器封装
 */
public class VideoPlayView extends RelativeLayout {

    protected PlayViewAdapter mPlayViewAdapter;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs during construction, before any subclass field initializers or constructor bodies,
        // so an override must not rely on subclass state set there.
        initAdapter(context);
    }

    protected void initAdapter(Context context) {
        // The default adapter; subclasses replace it by overriding this method.
        mPlayViewAdapter = new PlayViewAdapter(this,context);
    }

    public void setPlayViewParentListener(PlayViewParentListener playViewParentListener) {
        mPlayViewAdapter.setPlayViewParentListener(playViewParentListener);
    }

    public void setVideoPath(String path) {
        mPlayViewAdapter.setVideoPath(path);
        mPlayViewAdapter.play();
    }

    public void setVideoPathNotPlay(String path) {
        mPlayViewAdapter.setVideoPath(path);
        mPlayViewAdapter.reset();
    }

    public boolean isPlaying() {
        return mPlayViewAdapter.isPlaying();
    }

    public void start() {
        mPlayViewAdapter.start();
    }

    public void play() {
        mPlayViewAdapter.play();
    }

    public void pause() {
        mPlayViewAdapter.pause();
    }

    public void stop() {
        mPlayViewAdapter.stop();
    }

    public void reset() {
        mPlayViewAdapter.reset();
    }

    public void setLooping(boolean looping) {
        mPlayViewAdapter.setLooping(looping);
    }

    public void setDisplayAspectRatio(int aspectRatio) {
        mPlayViewAdapter.setDisplayAspectRatio(aspectRatio);
    }

    public void setDisplayOrientation(int orientation) {
        mPlayViewAdapter.setDisplayOrientation(orientation);
    }

    public boolean setMute(boolean mute) {
        // Returns whatever result the adapter reports for the mute change.
        return mPlayViewAdapter.setMute(mute);
    }
}
