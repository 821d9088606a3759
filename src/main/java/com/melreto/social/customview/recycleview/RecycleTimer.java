/*
 * Drives automatic page advancing for a LoopRecyclerViewPager and keeps the indicator dots in step
 * with the page shown. A java.util.Timer task increments curPosition every two seconds on its
 * background thread and posts a message. The Handler then smooth-scrolls the pager on the thread
 * that created this object. Page-change callbacks reset curPosition to the page actually reached,
 * so automatic advancing continues from wherever the user swiped.
 */
package com.melreto.social.customview.recycleview;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * RecyclerView循环转换页面定时器
 */
public class RecycleTimer implements RecyclerViewPager.OnPageChangedListener {
    private Timer timer = null;
    private List<ImageView> dots = null;
    private LoopRecyclerViewPager bannerView = null;
    private TextView titleTV;
    private List<String> titles;
    private int curPosition = 0, oldPosition = 0; // 当前页位置,将滚动到页位置
    public boolean isRun = false;

    public RecycleTimer(List<ImageView> dots, LoopRecyclerViewPager view) {
        this.dots = dots;
        bannerView = view;
    }

    /**
     * 开始转动
     */
    public void timeStart() {
        // With a single dot there is nothing to cycle, so the timer never starts and isRun stays
        // false.
        if (dots.size() == 1) return;
        if (!isRun) {

            isRun = true;
            // A cancelled java.util.Timer cannot schedule new tasks, so each start creates a fresh
            // one. The first tick comes after 2000 ms, then every 2000 ms.
            timer = new Timer();
            timer.schedule(new Task(), 2000, 2000);
        }
    }

    /**
     * 停止转动
     */
    public void timeStop() {
        if (isRun) {
            timer.cancel();
            isRun = false;
        }
    }

    /**
     * 转动任务
     */
    public class Task extends TimerTask {
        public void run() {
            synchronized (bannerView) {
                curPosition++;
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * 当前页面改变时触发
     */
    @Override
    public void OnPageChanged(int oldPosition, int newPosition) {
        curPosition = newPosition;
        for (int i = 0; i < dots.size(); i++) {
            // Loop pager positions can go past the banner count, and the modulo maps them back, so
            // 5 dots and position 12 highlight dot 2.
            if (i == (newPosition%dots.size())){
                dots.get(i).setBackgroundResource(R.drawable.bg_indicator_selector);
            }else{
                dots.get(i).setBackgroundResource(R.drawable.bg_indicator_unselector);
            }
        }
    }

    /**
     * 定时器进行按定时滚动广告
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Handler() with no looper binds to the thread that built this timer, so the scroll
            // runs there instead of on the Timer thread.
            bannerView.smoothScrollToPosition(curPosition);
        }
    };
}
