/*
 * A video-details player view that hands like, collect, download, share, barrage, title and
 * show/hide calls to one VideoDetailsPlayViewAdapter, and turns drags on the video into
 * brightness, volume or seek gestures. A gesture's mode is fixed on the first move that passes 10
 * pixels from the press point: vertical on the left half sets brightness, vertical on the right
 * half sets volume, and horizontal seeks. While dragging, the adapter's on-screen text shows the
 * value and the controls are hidden. On release the controls return, a pending seek is applied,
 * and two releases within 200 ms count as a double click.
 */
package com.melreto.social.main.home.play.weight.playview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.main.home.model.BehaviorBean;
import com.melreto.social.main.home.model.VideoPlayBarrageBean;
import com.melreto.social.main.home.play.weight.playview.adapter.VideoDetailsPlayViewAdapter;
import com.melreto.social.main.home.play.weight.playview.listener.VideoDetailsPlayViewListener;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.StringUtil;

/**
 * @ClassName VideoDetailsPlayView
 * @Description 视频详情播放控件
 */
public class VideoDetailsPlayView extends ControllerVideoPlayView {

    /**是否允许滑动屏幕*/
    private boolean isCanTouch = true;

    /**
     * Has no field initializer, so the adapter stored by initAdapter is not overwritten when this
     * class's field initializers run after the superclass constructor.
     */
    VideoDetailsPlayViewAdapter mHomeVideoPlayViewAdapter;

    /**是否尚未确定滑动模式*/
    private boolean isNullMode = true ;

    public VideoDetailsPlayView(Context context) {
        this(context,null);
    }

    public VideoDetailsPlayView(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public VideoDetailsPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for the string lookups and the brightness call in onTouchEvent; setContext changes
        // only the adapter's context, not this field.
        this.mContext = context;
    }

    /**
     * Stores the one adapter in both inherited adapter fields as well, so superclass calls and
     * this class's calls reach the same object.
     */
    @Override
    protected void initAdapter(Context context) {
        mHomeVideoPlayViewAdapter = new VideoDetailsPlayViewAdapter(this,context);
        mPlayViewAdapter = mControllerPlayViewAdapter = mHomeVideoPlayViewAdapter;
    }

    public void setContext(Context context){
        mHomeVideoPlayViewAdapter.setContext(context);
    }

    public void setPlayViewParentListener(VideoDetailsPlayViewListener parentListener) {
        mHomeVideoPlayViewAdapter.setPlayViewParentListener(parentListener);
    }

    public void setLikeStatus(boolean like){
        mHomeVideoPlayViewAdapter.setLikeStatus(like);
    }

    public void setCollectStatus(boolean collect){
        mHomeVideoPlayViewAdapter.setCollectStatus(collect);
    }

    public void setDownloadStatus(boolean download){
        mHomeVideoPlayViewAdapter.setDownloadStatus(download);
    }

    public void activateLike(){
        mHomeVideoPlayViewAdapter.activateLike();
    }
    public void activateCollect(){
        mHomeVideoPlayViewAdapter.activateCollect();
    }

    public void activateDownload(){
        mHomeVideoPlayViewAdapter.activateDownload();
    }

    public void activateShare() {
        mHomeVideoPlayViewAdapter.activateShare();
    }

    public boolean isLock(){
        return mHomeVideoPlayViewAdapter.isLock();
    }

    public void addDanmaku(VideoPlayBarrageBean barrageBean) {
        mHomeVideoPlayViewAdapter.addDanmaku(barrageBean);
    }

    public void setCanTouch(boolean isCanTouch) {
        this.isCanTouch = isCanTouch;
    }

    public void changeShowBarrage() {
        mHomeVideoPlayViewAdapter.changeShowBarrage();
    }

    public boolean isShowBarrage(){
        return mHomeVideoPlayViewAdapter.isShowBarrage();
    }

    public int getCurrentPlayTime() {
        return mHomeVideoPlayViewAdapter.getCurrentPlayTime();
    }

    @Override
    public boolean isShowing() {
        return mHomeVideoPlayViewAdapter.isShowing();
    }

    public void changeScreenLayoutParams(boolean isFullScreen) {
        mHomeVideoPlayViewAdapter.changeScreenLayoutParams(isFullScreen);
    }

    public void doPauseResume() {
        // Shows the controls after toggling, so the user sees the new state.
        mHomeVideoPlayViewAdapter.doPauseResume();
        mHomeVideoPlayViewAdapter.show();
    }


    public void setBehaviorData(BehaviorBean behaviorData) {
        mHomeVideoPlayViewAdapter.setBehaviorData(behaviorData);
    }

    /** 设置分享红点 */
    public void showShareRedPoint(boolean isRedPoint){
        mHomeVideoPlayViewAdapter.showShareRedPoint(isRedPoint);
    }

    public boolean isReplayMode() {
        return mHomeVideoPlayViewAdapter.isReplayMode();
    }

    public void clearBarrageEditText() {
        mHomeVideoPlayViewAdapter.clearBarrageEditText();
    }

    public void setVideoTitle(String title) {
        mHomeVideoPlayViewAdapter.setVideoTitle(title);
    }

    public void hide() {
        mHomeVideoPlayViewAdapter.hide();
    }

    private Context mContext;
    /**按下时坐标*/
    private float mDownX,mDownY;
    private float mMoveX,mMoveY;
    private float mSpeedX;
    //亮度Y
    private float mBrightnessY;
    private boolean isTouchLeft;

    /**
     * Mode stays TOUCH_MODE_NULL until a move passes the threshold, then stays fixed until
     * release.
     */
    private final int TOUCH_MODE_NULL = 0;
    private final int TOUCH_SPEED_MODE = 1; //视频进度调节模式
    private final int TOUCH_BRIGHT_MODE = 2; //视频界面亮度调节模式
    private final int TOUCH_VOLUME_MODE = 3; //音量调节模式

    private int mMode = TOUCH_MODE_NULL;

    /**速度进度*/
    private long mSpeedPosition = 0;

    /**
     * Holds the uptimes of the last two releases; it starts at zero, so the very first release can
     * never count as a double click.
     */
    private long[] mHits = new long[2];

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is disabled or the adapter reports locked, events go to the superclass
        // handler instead.
        if (isCanTouch && !mHomeVideoPlayViewAdapter.isLock()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The half of the view that was pressed decides whether a vertical drag
                    // changes brightness (left) or volume (right).
                    if (event.getX() < getWidth() / 2) {//判断按下事件的位置
                        isTouchLeft = true;
                    } else {
                        isTouchLeft = false;
                    }
                    // Every reference point starts at the press position, and mSpeedPosition is
                    // cleared so the first seek step reads the player's current position.
                    mMoveX = mDownX = event.getX();
                    mMoveY = mBrightnessY = mDownY = event.getY();
                    mSpeedX = mDownX;
                    mSpeedPosition = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The vertical test runs first, so a move that passes 10 pixels on both axes
                    // at once picks brightness or volume rather than seek.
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
                        case TOUCH_BRIGHT_MODE:
                            // The delta is measured from the previous move event (mMoveY is
                            // updated after the switch) and is positive upward; e.g. 100 px up on
                            // a 2000 px screen passes 0.05.
                            double moveY1 = mMoveY - event.getY();
                            double brightness = moveY1/ScreenUtils.getScreenHeight();
                            float appBrightness = mHomeVideoPlayViewAdapter.changeAppBrightness(mContext, (float) brightness);
                            // The brightness returned is scaled to a whole percent for the text,
                            // e.g. 0.42 shows as 42%.
                            mHomeVideoPlayViewAdapter.setScreenText(
                                    mContext.getString(R.string.home_brightness,
                                            (int) ((appBrightness) * 100)) + "" + "%");
                            break;
                        case TOUCH_SPEED_MODE:
                            // A seek step happens only after the finger travels more than 10 dp
                            // from the last step point; each step is 5000 ms.
                            if (Math.abs(event.getX() - mSpeedX) > DensityUtils.dp2px(mContext,10)) {
                                boolean advance = true;
                                if (event.getX() < mSpeedX) {
                                    advance = false;
                                }

                                long skip = 5000;
                                // The first step is seeded from the current position: at 30000 ms,
                                // two forward steps give 35000 then 40000.
                                mSpeedPosition = mSpeedPosition + (mSpeedPosition == 0 ? mHomeVideoPlayViewAdapter.getCurrentPosition() : 0) +
                                        (advance ? skip : -skip);
                                DebugTool.warn("mSpeedPosition:" + mSpeedPosition);
                                long duration = mHomeVideoPlayViewAdapter.getDuration();
                                // The target is capped at the duration only when the duration is
                                // known (non-zero); a negative value is clamped to 0 only in the
                                // text.
                                if (duration != 0 && mSpeedPosition > duration) {
                                    mSpeedPosition = duration;
                                }
                                mHomeVideoPlayViewAdapter.setScreenText(StringUtil.generateTimeFromSymbol(mSpeedPosition >= 0 ? mSpeedPosition : 0));
                                // Moves the step origin, so the next step needs another 10 dp of
                                // travel.
                                mSpeedX = event.getX();
                            }
                            break;
                        case TOUCH_VOLUME_MODE:
                            boolean add = false;
                            // Moving up (smaller Y) raises the volume; a step fires every 20 px,
                            // measured from mBrightnessY, which is reset after each step.
                            if (event.getY() < mBrightnessY) {
                                add = true;
                            }
                            if (Math.abs(event.getY() - mBrightnessY) > 20) {
                                float volume = mHomeVideoPlayViewAdapter.changeAudioSize(add);
                                mHomeVideoPlayViewAdapter.setScreenText(mContext.getString(R.string.home_audio_size, (int)(volume*100))+"" + "%");
                                mBrightnessY = event.getY();
                            }
                            break;
                        default:
                            break;
                    }
                    mMoveX = event.getX();
                    mMoveY = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Controls were hidden only when a mode was chosen, so a plain tap does not
                    // re-show them here.
                    if (mMode != TOUCH_MODE_NULL) {
                        mHomeVideoPlayViewAdapter.show();
                    }
                    if (mMode == TOUCH_SPEED_MODE && mSpeedPosition != 0 && mHomeVideoPlayViewAdapter.getDuration() > 0) {
                        // The target is passed as per-mille of the duration, e.g. 45000 ms of
                        // 180000 ms gives 250.
                        mHomeVideoPlayViewAdapter.skipPlayPosition((long)((mSpeedPosition / (double)mHomeVideoPlayViewAdapter.getDuration()) * 1000));
                    }
                    // Resets so the next press can choose a new mode.
                    mMode = TOUCH_MODE_NULL;
                    isNullMode = true;
                    if(mHomeVideoPlayViewAdapter.getScreenTxtVisible() == View.VISIBLE) {
                        mHomeVideoPlayViewAdapter.setScreenTxtVisible(View.GONE);
                    }
                    // 两次抬起间隔小于200ms视为双击
                    System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
                    // Shifts the older time down and stamps this release; e.g. releases at 1000
                    // and 1150 ms differ by 150 < 200, so doubleClick runs, even if one of them
                    // ended a drag.
                    mHits[mHits.length-1] = SystemClock.uptimeMillis();
                    if (mHits[mHits.length-1] - mHits[0] < 200) {
                        mHomeVideoPlayViewAdapter.doubleClick();
                    }
                    break;
            }
            // Every event is consumed while touch handling is active, so parent views never
            // receive it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
