/*
 * Reports a pull-to-refresh scroll view's vertical offset to a listener, both while the user
 * touches it and after the finger lifts, until the scroll settles. Each touch event reports the
 * current offset. On ACTION_UP a message is posted 20 ms later. The handler then re-posts itself
 * every 5 ms for as long as getScrollY differs from lastScrollY, reporting each reading.
 * lastScrollY is the state shared by the touch path and this polling loop.
 */
package com.melreto.social.customview.PullableView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melreto.social.customview.videocustoms.MySocialPullAbleScrollView;

public class SocialPullScrollView extends MySocialPullAbleScrollView {
    private OnScrollListener onScrollListener;// 滚动时调用的接口
    private int lastScrollY;// 上次滚动的距离
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();

            // 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }

        }

    };

    public SocialPullScrollView(Context context) {
        super(context);
    }

    public SocialPullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialPullScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * 设置滚动借口
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * 触摸时把当前滚动的Y距离回调给onScroll方法，手指离开后继续跟踪滚动直到停止
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Saving the offset here gives the polling loop started on ACTION_UP a value to
            // compare its first reading against.
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
                break;
        }
        // The parent's scrolling and pull handling still runs whether or not a listener is set.
        return super.onTouchEvent(ev);
    }

    /**
     * 滚动的接口回调
     */
    public interface OnScrollListener {
        /**
         * 回调方法，返回SocialPullScrollView滑动的Y方向距离
         */
        void onScroll(int scrollY);
    }


}
