/*
 * A control-bar player that handles portrait and landscape layouts. Its initAdapter runs the
 * parent's version first and then replaces the adapter in all three fields with a
 * LandscapeControllerPlayViewAdapter. Listener, title and layout changes are forwarded to that
 * adapter. While the adapter reports it is not in portrait, the view swallows every touch; in
 * portrait, touches go through the normal handling.
 */
package com.melreto.social.main.home.play.weight.playview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melreto.social.main.home.play.weight.playview.adapter.LandscapeControllerPlayViewAdapter;
import com.melreto.social.main.home.play.weight.playview.listener.LandscapeControllerPlayViewListener;

/**
 * description : 带横竖屏控制栏的播放view
 */

public class LandscapeControllerVideoPlayView extends ControllerVideoPlayView {
    public LandscapeControllerVideoPlayView(Context context) {
        this(context, null);
    }

    public LandscapeControllerVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeControllerVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    LandscapeControllerPlayViewAdapter mLandscapeControllerPlayViewAdapter;

    @Override
    protected void initAdapter(Context context) {
        // The parent's call first builds a plain ControllerPlayViewAdapter. The next lines
        // overwrite both fields, so that object is no longer referenced from this view.
        super.initAdapter(context);
        mLandscapeControllerPlayViewAdapter = new LandscapeControllerPlayViewAdapter(this,context);
        mControllerPlayViewAdapter = mLandscapeControllerPlayViewAdapter;
        mPlayViewAdapter = mControllerPlayViewAdapter;

    }


    public void setPlayViewParentListener(LandscapeControllerPlayViewListener listener) {
        mLandscapeControllerPlayViewAdapter.setPlayViewParentListener(listener);
    }

    public void setVideoTitle(String videoTitle) {
        mLandscapeControllerPlayViewAdapter.setVideoTitle(videoTitle);
    }

    public void changeScreenLayoutParams(boolean wide) {
        mLandscapeControllerPlayViewAdapter.changeScreenLayoutParams(wide);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not in portrait, returning true consumes the event without passing it to the
        // superclass handling. In portrait the event takes the normal path.
        if (!mLandscapeControllerPlayViewAdapter.isPortScreen()){
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
