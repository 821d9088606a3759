/*
 * Adds to TidalPlayDetailView a touch gate driven by an OnDownTouch callback. dispatchTouchEvent
 * stores each event's raw screen Y; when the callback returns true for that Y, the view intercepts
 * the gesture from its children and does not consume it itself. setOnDownTouch must be called
 * before any touch arrives.
 */
package com.melreto.social.main.street.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melreto.social.main.tidalpat.activity.TidalPlayDetailView;

public class HomePullTidalPlayView extends TidalPlayDetailView {

    public HomePullTidalPlayView(Context context) {
        super(context);
    }

    public HomePullTidalPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnDownTouch {
        boolean onDownTouch(int pointy);

    }

    OnDownTouch onDownTouch;

    public void setOnDownTouch(OnDownTouch onDownTouch) {
        this.onDownTouch = onDownTouch;
    }

    // ///////////////////////////////////////
    //
    // 手势监听
    //
    // ////////////////////////////////////

    int pointY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stored before dispatch so the intercept and touch handlers below test the current
        // event's position.
        pointY = (int) ev.getRawY();
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 如果标识滚动时间为true则拦截之后的事件
        if (onDownTouch.onDownTouch(pointY)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 如果标识为true则不处理该事件
        if (onDownTouch.onDownTouch(pointY)) {
            // Returning false leaves the event unconsumed, so it goes back to the parent.
            return false;
        }
        return super.onTouchEvent(e);
    }

}
