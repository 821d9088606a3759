/*
 * Shows an in-app lock screen above the keyguard, with the current song's title, artist and cover,
 * a blurred cover background, a clock, and play, next and previous controls. onCreate inflates the
 * layout, and initView wires the views, draws the current state once, starts a once-a-second clock
 * timer and registers a state listener that refreshes the song info. Blurring runs on a worker
 * thread and hands the bitmap back through a main-thread Handler. A shared counter makes sure only
 * the newest song's background is applied. onDestroy unregisters the listener and stops the timer.
 */
package com.melreto.social.main.music;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melreto.social.R;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.music.lockscreeen.SwipeBackActivity;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.music.manager.SongManager;
import com.melreto.social.main.music.model.SongInfo;

import java.util.Timer;
import java.util.TimerTask;

import net.qiujuer.genius.blur.StackBlur;

/**
 * 描述: 应用内的锁屏界面
 */
public class LockScreenActivity extends SwipeBackActivity implements View.OnClickListener{

    private ImageView rootImg;//背景图片

    private TextView tvTime;//时间
    private TextView tvDate;//日期
    private TextView tvName;//歌曲名称
    private TextView tvAuthor;//作者

    private ImageView imgCover;//专辑封面
    private ImageView imgLast;//上一首
    private ImageView imgPlay;//播放
    private ImageView imgNext;//下一首

    private Timer timer;
    private SongManager.MusicOnlyStateListener stateListener;

    /**
     * False until the first call to initorUpdateData, so that first call loads the song text and
     * images whatever the play state is.
     */
    private boolean hasInit;
    //更新标志
    private int index=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window show over the lock screen and dismiss a non-secure keyguard, so the
        // controls can be used without unlocking first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.layout_lock_screen);
        initView();
    }

    private void initView()
    {
        rootImg= (ImageView) findViewById(R.id.img_root);
        tvTime= (TextView) findViewById(R.id.tv_time);
        tvDate= (TextView) findViewById(R.id.tv_date);
        tvName= (TextView) findViewById(R.id.tv_music_name);
        tvAuthor= (TextView) findViewById(R.id.tv_author);
        imgCover= (ImageView) findViewById(R.id.img_cover);
        imgPlay= (ImageView) findViewById(R.id.img_play);
        imgNext= (ImageView) findViewById(R.id.img_next);
        imgLast= (ImageView) findViewById(R.id.img_last);

        // Draws the current song and play button right away, because hasInit is still false here.
        initorUpdateData(MusicPlayManager.build().getCurrentState());

        imgPlay.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        imgLast.setOnClickListener(this);

        timer=new Timer();
        // The first tick comes after 100 ms and the next ones every 1000 ms. TimerTask runs on the
        // timer's own thread, so the text update is posted to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initOrUpdateTime();
                    }
                });
            }
        },100,1000);

        stateListener=new SongManager.MusicOnlyStateListener() {
            @Override
            public void onlySateChange(MusicPlayConstant.PlayState state) {
                initorUpdateData(state);
            }
        };
        // Registered only after the first draw; onDestroy removes it again.
        MusicPlayManager.build().addMusicOnlyStateListener(stateListener);
    }

    private void initorUpdateData(MusicPlayConstant.PlayState state)
    {
        // The song info reloads only when a new track is about to prepare or on the first call.
        // Other states only update the play button below.
        if(state==MusicPlayConstant.PlayState.BEFORE_PREPAREING|| !hasInit){
            // Each reload bumps index and keeps its own copy. For example, if song A (tempIndex 1)
            // is still blurring when song B raises index to 2, A's check 1==2 fails and A's bitmap
            // is dropped, so only B's reaches the handler.
            index=index+1;
            final int tempIndex=index;
            hasInit=true;

            SongInfo songInfo=MusicPlayManager.build().getCurrentSong();
            tvAuthor.setText(songInfo.getArtist());
            tvName.setText(songInfo.getTitle());
            GlideImgManager.loadImage(this,songInfo.getCoverUrl(),imgCover,
                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            Glide.with(this)
                    .load(songInfo.getCoverUrl()+"?imageMogr2/auto-orient/thumbnail/660x/format/jpg")
                    .asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    //模糊图片
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The radius-80 blur is heavy, so it runs on a plain worker thread.
                            // The result goes through the handler because views may only be
                            // changed on the UI thread.
                            final Bitmap tempBitmap=StackBlur.blurNativelyPixels(resource,80,false);
                            //只保留最后一个
                            if(tempIndex==index) {
                                Message msg=new Message();
                                msg.what=0;
                                msg.obj=tempBitmap;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            });
        }
        // Any state other than PLAYING or PAUSE leaves the play icon as it is.
        if(state==MusicPlayConstant.PlayState.PLAYING) {
            imgPlay.setImageResource(R.mipmap.music_big_stop);
        }else if(state==MusicPlayConstant.PlayState.PAUSE)
        {
            imgPlay.setImageResource(R.mipmap.music_play_big);
        }
    }

    /**
     * Created while the activity is built on the main thread, so it runs on the main looper and
     * can set the background image. msg.what is not checked.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rootImg.setImageBitmap((Bitmap) msg.obj);
        }
    };

    private void initOrUpdateTime()
    {
        //时间
        Time t=new Time();
        t.setToNow();
        // Time.month is zero-based
        int month=t.month+1;
        int date=t.monthDay;
        int hour=t.hour;
        int minute=t.minute;
        int week=t.weekDay;
        // Only the minutes are zero-padded: 9 hours and 5 minutes show as "9:05".
        String minuteStr=minute+ "";
        if(minute<10) minuteStr="0"+minuteStr;
        tvTime.setText(hour+":"+minuteStr);
        // weekDay runs from 0 (Sunday) to 6 and indexes the seven-character string, so weekDay 0
        // picks 日 and weekDay 3 picks 三.
        tvDate.setText(month+"月"+date+"日 周"+"日一二三四五六".charAt(week) );
    }

    /**
     * 禁止返回
     */
    @Override
    public void onBackPressed(){
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initView and stops the clock. The null check covers a timer
        // that was never created.
        MusicPlayManager.build().removeOnlyStateListener(stateListener);
        if(timer!=null) timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            //歌曲播放暂停.
            case R.id.img_play:
                // Toggles only between PLAYING and PAUSE; in any other state a tap does nothing.
                if(MusicPlayManager.build().getCurrentState()== MusicPlayConstant.PlayState.PLAYING){
                    MusicPlayManager.build().pause();
                }else if(MusicPlayManager.build().getCurrentState()== MusicPlayConstant.PlayState.PAUSE)
                {
                    MusicPlayManager.build().play();
                }
                break;
            case R.id.img_next:
                MusicPlayManager.build().next();
                break;
            case R.id.img_last:
                MusicPlayManager.build().previous();
                break;
            default:
                break;
        }
    }
}
