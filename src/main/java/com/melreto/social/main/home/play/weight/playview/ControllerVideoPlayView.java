/*
 * A player view with a basic control bar. It overrides the initAdapter hook to create a
 * ControllerPlayViewAdapter and stores it both in its own field and in the inherited
 * mPlayViewAdapter. Its public methods only forward the cover, listener, hide flag, showing state
 * and duration to that adapter.
 */
package com.melreto.social.main.home.play.weight.playview;

import android.content.Context;
import android.util.AttributeSet;

import com.melreto.social.main.home.play.weight.playview.adapter.ControllerPlayViewAdapter;
import com.melreto.social.main.home.play.weight.playview.listener.ControllerPlayViewListener;

/**
 * description : 带最基础控制栏播放器
 */
public class ControllerVideoPlayView extends VideoPlayView {

    /**
     * Subclasses replace this with their own adapter subtype, so the forwarding methods below
     * reach whichever adapter the most derived initAdapter created.
     */
    protected ControllerPlayViewAdapter mControllerPlayViewAdapter;
    public ControllerVideoPlayView(Context context) {
        this(context,null);
    }

    public ControllerVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ControllerVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both fields point to one object, so the base player and this control-bar layer drive the
     * same adapter.
     */
    @Override
    protected void initAdapter(Context context) {
        mControllerPlayViewAdapter = new ControllerPlayViewAdapter(this,context);
        mPlayViewAdapter = mControllerPlayViewAdapter;
    }

    /**
     * 设置控制栏相关监听事件
     */
    public void setPlayViewParentListener(ControllerPlayViewListener listener){
        mControllerPlayViewAdapter.setPlayViewParentListener(listener);
    }

    /**
     * 设置视频封面
     * @param cover
     */
    public void setVideoCover(String cover){
        mControllerPlayViewAdapter.setVideoCover(cover);
    }

    /**
     * 获取是否能隐藏控制栏
     * @return
     */
    public boolean isCanHide() {
        return mControllerPlayViewAdapter.isCanHide();
    }

    /**
     * 设置是否能隐藏控制栏
     * @param isCanHide
     */
    public void setCanHide(boolean isCanHide){
        mControllerPlayViewAdapter.setCanHide(isCanHide);
    }

    /**
     * 控制栏是否是显示状态
     * @return
     */
    public boolean isShowing(){
        return mControllerPlayViewAdapter.isShowing();
    }


    /**
     * The duration as the adapter reports it. HomeVideoPlayView divides by this when it turns a
     * swipe into a seek.
     */
    public  long getDuration(){
        return mControllerPlayViewAdapter.getDuration();
    }

}
