/*
 * Keeps a carousel's indicator dots and title in step with a ViewPager, and can also page it
 * automatically. onPageSelected moves the highlight from the previous page's dot to the new one.
 * Positions are taken modulo the dot count, so a pager with more pages than dots still maps onto
 * them. timeStart runs a Timer that increments curPosition every 3 s and posts to a Handler, which
 * sets the pager item and the matching title on the Handler's thread. timeStop cancels the Timer,
 * and isRun keeps a second one from being started.
 */
package com.melreto.social.listener;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * viewapage对应点的滑动监听
 *
 */
public class ViewPageDotsListener implements ViewPager.OnPageChangeListener {

    private List<ImageView> dots = null;
    private ViewPager viewPager = null;
    private int curPosition = 0;
    private int oldPosition = 0;
    private ScheduledThreadPoolExecutor scheduledExecutorService = new ScheduledThreadPoolExecutor(
            1);
    private Timer timer = null;

    private ScrollTask scrollTask = null;
    public boolean isRun = false;

    private List<String> titles;
    private TextView titleTV;

    // handler for updating UI
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	viewPager.setCurrentItem(curPosition);
        	if(titleTV!=null && titles!=null && !titles.isEmpty()){
        		// Example: with 3 titles and curPosition 7, the title at index 1 is shown.
        		titleTV.setText(titles.get(curPosition%titles.size()));
        	}
        }
    };

    public ViewPageDotsListener(List<ImageView> dots, ViewPager viewPager, TextView titleTv, List<String> titles) {
        this.dots = dots;
        this.viewPager = viewPager;
        this.titles = titles;
        this.titleTV = titleTv;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        curPosition = position;
        // Example: with 4 dots, moving from page 5 to page 6 turns off dot 1 and lights dot 2.
        dots.get(oldPosition%dots.size()).setBackgroundResource(R.mipmap.point_unselected);
        dots.get(position%dots.size()).setBackgroundResource(R.mipmap.point_selected);
        oldPosition = position;
    }

    public void timeStart() {
    	// A single dot means there is only one page, so no timer is started.
    	if(dots.size()==1){
    		return;
    	}
    	if(!isRun){
    		isRun = true;
        	timer = new Timer();
            // The first tick comes after 3000 ms, then one every 3000 ms.
            timer.schedule(new Task(), 3000, 3000);
    	}
    }
    
    public void timeStop() {
    	if(isRun){
    		// A cancelled Timer cannot be scheduled again, so timeStart creates a new Timer each
    		// time.
    		timer.cancel();
            isRun = false;
    	}
    }

    public class Task extends TimerTask {

        @Override
        public void run() {
            // This runs on the timer thread and changes no views itself. The Handler hands the
            // page change over to the thread it was created on.
            synchronized (viewPager) {
                curPosition++;
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                curPosition++;
                handler.obtainMessage().sendToTarget();
            }
        }

    }
}
