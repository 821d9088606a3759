/*
 * A ScrollView that takes the touch gesture away from its children once a finger drags sideways
 * more than 5 pixels from where it went down. Otherwise it leaves interception to ScrollView's own
 * rules.
 */
package com.melreto.social.main.rapspecialist.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ConsumeScrollView  extends ScrollView{
    private float mMoveX = 0;

    public ConsumeScrollView(Context context) {
        super(context);
    }

    public ConsumeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsumeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mMoveX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only X is compared, and always against the down point. With a down at 100, a
                // move to 106 gives 6 > 5 and intercepts, while a move to 104 falls through to
                // ScrollView's check.
                if(Math.abs(ev.getX() - mMoveX) > 5){//X轴滑动超过5时拦截触摸事件
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
