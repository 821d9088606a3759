/*
 * Drives automatic banner rotation and keeps the dot indicators in step with the switch view. A
 * java.util.Timer fires every two seconds on a background thread and posts a message to handler,
 * whose handleMessage calls scrollToNext on the handler's thread. The switch view then reports the
 * new image through onImageSwitch, which moves the highlight.
 */
package com.melreto.social.CustomBanner;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerTimer implements Image3DSwitchView.OnImageSwitchListener {

    private Timer timer = null;
    private List<String> titles;
    private TextView titleTV;
    private List<ImageView> dots = null;
    private Image3DSwitchView bannerView = null;
    private int curPosition = 0;
    private int oldPosition = 0;
    public boolean isRun = false;

    public BannerTimer(List<ImageView> dots, Image3DSwitchView bannerView) {
        this.dots = dots;
        this.bannerView = bannerView;
    }

    @Override
    public void onImageSwitch(int currentImage) {
        curPosition = currentImage;
        // Indices are taken modulo the dot count, so with 3 dots image 4 lights dot 1. The
        // previous dot is cleared before the new one is set.
        dots.get(oldPosition % dots.size()).setBackgroundResource(R.mipmap.point_unselected);
        dots.get(currentImage % dots.size()).setBackgroundResource(R.mipmap.point_selected);
        oldPosition = currentImage;
    }

    public class Task extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message and leaves the scroll itself to
            // handler.
            synchronized (bannerView) {
                curPosition = curPosition + 1;
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * 启动定时器
     */
    public void timeStart() {
        // One dot means there is nothing to rotate, and isRun stops a second Timer from starting.
        if ((dots.size() == 1) || isRun) {
            return;
        }
        isRun = true;
        timer = new Timer();
        timer.schedule(new Task(), 2000, 2000);
    }

    /**
     * 停止定时器
     */
    public void timeStop() {
        if (!isRun) {
            return;
        }
        // A cancelled Timer can't be rescheduled, so timeStart creates a new one each time.
        timer.cancel();
        isRun = false;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            bannerView.scrollToNext();
        };
    };
}
