/*
 * A home-feed player built on the control-bar player. It adds barrage, title, screen-layout
 * switching and swipe gestures. initAdapter puts one HomeVideoPlayViewAdapter into all three
 * adapter fields, and most public methods forward to it. Once setCanTouch(true) is called,
 * onTouchEvent sorts each drag by direction and side: a vertical drag on the left half changes
 * brightness, a vertical drag on the right half changes volume, and a horizontal drag seeks. While
 * dragging it hides the control bar and shows a text overlay; on release it restores the bar,
 * applies any seek and hides the overlay.
 */
package com.melreto.social.main.home.play.weight.playview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melreto.social.R;
import com.melreto.social.main.home.model.VideoPlayBarrageBean;
import com.melreto.social.main.home.play.weight.playview.adapter.HomeVideoPlayViewAdapter;
import com.melreto.social.main.home.play.weight.playview.listener.HomeVideoPlayViewListener;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.StringUtil;

/**
 * description : 首页播放器
 */

public class HomeVideoPlayView extends ControllerVideoPlayView{

    /**
     * Stays true until a drag passes 10 px in either direction and picks a mode. It is set back to
     * true on up or cancel.
     */
    private boolean isNullMode = true;//初始状态
    private final int TOUCH_MODE_NULL = 0;
    private final int TOUCH_SPEED_MODE = 1;
    private final int TOUCH_BRIGHT_MODE = 2;
    private final int TOUCH_VOLUME_MODE = 3;
    private int mMode = 0;//默认为初始状态
    private float mDownY,mMoveY,mDownX,mMoveX;
    /**
     * The seek target in milliseconds, built up during a horizontal drag. A value of 0 means no
     * step has been taken yet in this gesture.
     */
    private long mSpeedPosition = 0;  //快进位置
    private float mSpeedX;//快进过程中的位移
    private boolean isTouchLeft;    //左右方向，true为左
    /**
     * The reference Y for the 20 px threshold. Volume steps move it forward; brightness steps
     * leave it at the down point.
     */
    private float mBrightnessY; //上次调节时的Y坐标


    private Context mContext;
    public HomeVideoPlayView(Context context) {
        this(context,null);
    }

    public HomeVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * False by default, so touches fall through to the superclass until setCanTouch(true) is
     * called.
     */
    private boolean isCanTouch;

    HomeVideoPlayViewAdapter mHomeVideoPlayViewAdapter;

    /**
     * One adapter fills all three levels' fields, so base, controller and home calls reach the
     * same object.
     */
    @Override
    protected void initAdapter(Context context) {
        mHomeVideoPlayViewAdapter = new HomeVideoPlayViewAdapter(this, context);
        mControllerPlayViewAdapter = mHomeVideoPlayViewAdapter;
        mPlayViewAdapter = mControllerPlayViewAdapter;
    }

    public void setContext(Context context) {
        mHomeVideoPlayViewAdapter.setContext(context);
    }

    public void setPlayViewParentListener(HomeVideoPlayViewListener listener) {
        mHomeVideoPlayViewAdapter.setPlayViewParentListener(listener);
    }

    public void setBehaviorLayout(LinearLayout mBehaviorLayout) {
        mHomeVideoPlayViewAdapter.setBehaviorLayout(mBehaviorLayout);
    }

    public void addDanmaku(VideoPlayBarrageBean danmakuBean) {
        mHomeVideoPlayViewAdapter.addDanmaku(danmakuBean);
    }

    public void setCanTouch(boolean isCanTouch) {
        this.isCanTouch = isCanTouch;
    }

    public void changeShowBarrage() {
        mHomeVideoPlayViewAdapter.changeShowBarrage();
    }


    public boolean isShowBarrage() {
        return mHomeVideoPlayViewAdapter.isShowBarrage();
    }

    public int getCurrentPlayTime() {
        return mHomeVideoPlayViewAdapter.getCurrentPlayTime();
    }

    @Override
    public boolean isShowing() {
        return mHomeVideoPlayViewAdapter.isShowing();
    }

    /**
     * 横竖屏切换
     * @param wide
     */
    public void changeScreenLayoutParams(boolean wide) {
        mHomeVideoPlayViewAdapter.changeScreenLayoutParams(wide);
    }


    public void setBarrageEditTxt(EditText editTxt) {
        mHomeVideoPlayViewAdapter.setBarrageEditTxt(editTxt);
    }

    public void setVideoTitle(String videoTitle) {
        mHomeVideoPlayViewAdapter.setVideoTitle(videoTitle);

    }

    /**
     * 隐藏操作栏
     */
    public void hide(){
        mHomeVideoPlayViewAdapter.hide();
    }

    /**
     * 快进快退显示相关监听
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCanTouch){
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down point's side matters. A later vertical drag uses it to choose
                // brightness (left) or volume (right).
                if (event.getX() < getWidth() / 2) {
                    isTouchLeft = true;
                } else {
                    isTouchLeft = false;
                }
                mDownX = event.getX();
                mDownY = event.getY();
                mMoveX = mDownX;
                mMoveY = mDownY;
                // Every reference point starts at the down position, and the seek target is
                // cleared so the first step reseeds it.
                mBrightnessY = mMoveY;
                mSpeedX = mDownX;
                mSpeedPosition =  0L;
                break;
            case MotionEvent.ACTION_MOVE:

                // The vertical test runs first and clears isNullMode. If one event passes both 10
                // px thresholds, the vertical mode wins. The thresholds are raw pixels, not dp.
                if (isNullMode && Math.abs(mDownY - event.getY()) > 10) {
                    mMode = isTouchLeft ? TOUCH_BRIGHT_MODE : TOUCH_VOLUME_MODE;
                    isNullMode = false;
                    mHomeVideoPlayViewAdapter.setScreenTxtVisible(View.VISIBLE);
                    hide();
                }

                if (isNullMode && Math.abs(mDownX - event.getX()) > 10) {
                    mMode = TOUCH_SPEED_MODE;
                    isNullMode = false;
                    mHomeVideoPlayViewAdapter.setScreenTxtVisible(View.VISIBLE);
                    hide();
                }

                switch (mMode) {
                    case TOUCH_SPEED_MODE://快进或快退


                        // Each move of more than 10dp from the last step point adds or subtracts 5
                        // s. The first step seeds the target from the current position. For
                        // example, at 60000 ms one step to the right gives 65000, and the overlay
                        // shows that time. A negative target is displayed as 0.
                        if (Math.abs(event.getX() - mSpeedX) > DensityUtils.dp2px(mContext, 10)) {
                            if (mSpeedPosition == 0){
                                mSpeedPosition += mHomeVideoPlayViewAdapter.getCurrentPosition();
                            }
                            mSpeedPosition += event.getX() > mSpeedX ? 5*1000 :-5*1000;
                            DebugTool.warn("mSpeedPosition:" + mSpeedPosition);
                            mHomeVideoPlayViewAdapter.setScreenText(StringUtil.generateTimeFromSymbol(mSpeedPosition >= 0 ? mSpeedPosition : 0));
                            mSpeedX = event.getX();
                        }
                        break;

                    case TOUCH_BRIGHT_MODE://亮度


                        if (Math.abs(event.getY() - mBrightnessY) > 20) {
                            // The change is the movement since the previous event (mMoveY) as a
                            // fraction of screen height, positive when moving up. mBrightnessY is
                            // not updated here, so once past 20 px every move event applies its
                            // own small change. A returned 0.42 is shown as 42%.
                            float brightnessSizeF = mHomeVideoPlayViewAdapter.changeAppBrightness(mContext, (mMoveY-event.getY()) / ScreenUtils.getScreenHeight());
                            mHomeVideoPlayViewAdapter.setScreenText(mContext.getString(R.string.home_brightness,((Float)(brightnessSizeF * 100)).intValue())+"%");
                        }
                        break;
                    case TOUCH_VOLUME_MODE://音量

                        if (Math.abs(event.getY() - mBrightnessY) > 20) {
                            // The direction is up when the finger is above the reference, and the
                            // adapter decides the step size. The reference then moves to this Y,
                            // so each further step needs another 20 px.
                            float volumeSizeF = mHomeVideoPlayViewAdapter.changeAudioSize(event.getY() < mBrightnessY);
                            mHomeVideoPlayViewAdapter.setScreenText(mContext.getString(R.string.home_audio_size,((Float)(volumeSizeF * 100)).intValue())+"%");
                            mBrightnessY = event.getY();

                        }
                        break;
                }
                // Saved for the next event's brightness change.
                mMoveX = event.getX();
                mMoveY = event.getY();

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //结束手势
                if (mMode != TOUCH_MODE_NULL){
                    // The bar was hidden only when a mode was chosen, so it is shown again only in
                    // that case.
                    mHomeVideoPlayViewAdapter.show();
                }
                if (mMode == TOUCH_SPEED_MODE && mSpeedPosition != 0){
                    // The target is passed as thousandths of the duration. For example, 65000 ms
                    // of a 130000 ms video gives 500.
                    mHomeVideoPlayViewAdapter.skipPlayPosition((long) (1000*((double)mSpeedPosition/ (double) mHomeVideoPlayViewAdapter.getDuration())));
                }
                mMode = TOUCH_MODE_NULL;
                isNullMode = true;
                if (mHomeVideoPlayViewAdapter.getScreenTxtVisible() == VISIBLE){
                    mHomeVideoPlayViewAdapter.setScreenTxtVisible(View.GONE);
                }
                break;
        }

        // While touch is enabled every event is consumed, so the view keeps receiving the move and
        // up events of a gesture it claimed on down.
        return true;
    }


}
