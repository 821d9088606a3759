/*
 * A horizontal swipe-to-lock layout. It inflates layout_lock into itself and keeps its
 * ShimmerTextView for an optional shimmer animation. onMeasure fixes the lock threshold once, at
 * half the first measured width. onTouchEvent sets the view's alpha from the horizontal drag
 * distance and marks the gesture locked once the drag reaches that threshold. On finger-up it
 * restores full opacity and calls the OnLockListener if the gesture ended locked, while the start,
 * stop and toggle methods share one Shimmer field.
 */
package com.melreto.social.main.lbs.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.melreto.social.R;

public class SlidingLock extends LinearLayout {
    private static final String TAG = "SlidingLock";
    // 是否我的页面
    private boolean isMe = false;

    /**
     * Horizontal drag distance, in pixels, at which a swipe counts as a lock; set once in
     * onMeasure.
     */
    private int widthLimit = 0;
    private boolean isLock = false;
    /*底部文字*/
    ShimmerTextView tvLock;

    /*是否开启动画*/
    public boolean isAnim = true;
    Shimmer shimmer;
    public SlidingLock(Context context) {
        this(context,null);
    }
    public SlidingLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_lock,this,true);
        tvLock = (ShimmerTextView)findViewById(R.id.lock_textview);
    }

    boolean isMeasure;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Guarded so later layout passes leave the threshold unchanged; a first measured width of
        // 720 px gives a limit of 360 px.
        if(!isMeasure){
            isMeasure = true;
            widthLimit = getMeasuredWidth()/2;
        }
    }

    float startX = 0;
    float startY = 0;
    float endY = 0;
    float endX = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandled = false;
        switch (event.getAction()){

            case MotionEvent.ACTION_DOWN:
                isLock = false;
                startX = event.getX();
                startY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                endX = event.getX();
                endY = event.getY();
                
                // A move whose vertical travel exceeds its horizontal travel returns false and
                // leaves alpha and isLock as the previous move left them.
                if(Math.abs(endX - startX) < Math.abs(endY - startY)){
                    // 纵向滑动不处理
                    return isHandled;
                }else{
                    float dx = Math.abs(endX-startX);
                    // Below the limit, alpha rises with the drag: with a limit of 360, a 90 px
                    // drag gives 0.25. At or past the limit, alpha becomes 0 (the product is
                    // always zero) and isLock is set.
                    if(dx < widthLimit){
                        setAlpha(1.0f*dx/widthLimit);
                        isLock = false;
                    }else{
                        isLock = true;
                        setAlpha(0.0f*dx/widthLimit);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                setAlpha(1.0f);
                if(isLock && listener!=null){
                    listener.onLock();
                }
                break;
        }
        // Returning true, including for the down event, keeps this view receiving the move and up
        // events of the same gesture.
        return true;
    }

    /**
     * 锁屏监听….
     */
    public interface OnLockListener{
        void onLock();
    }

    /**
     * 开启动画
     */
    public void startAnimation(){
        if(shimmer == null){
            shimmer = new Shimmer();
        }
        if(!shimmer.isAnimating()){
            shimmer.start(tvLock);
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation(){
        if(shimmer != null && shimmer.isAnimating()){
            shimmer.cancel();
        }
    }

    /**
     * 切换动画
     */
    public void toggleAnimation(){
        // Toggling on always builds a new Shimmer before starting it, whereas startAnimation
        // reuses an existing one.
        if(shimmer != null && shimmer.isAnimating()){
            shimmer.cancel();
        }else{
            shimmer = new Shimmer();
            shimmer.start(tvLock);
        }
    }

    private OnLockListener listener;

    /**
     * 开启锁屏监听….
     */
    public void setLockListener(OnLockListener listener){
        this.listener = listener;
    }
}
