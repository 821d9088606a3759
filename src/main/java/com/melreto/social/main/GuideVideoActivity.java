/*
 * Plays a bundled guide video full screen while a 12-second countdown shows on a cancel label.
 * Three events end the screen: the video finishing, the countdown reaching zero, or a tap on the
 * label. Each one stores GUIDE_LOAD_KEY as true, starts MainActivity and finishes this activity.
 * clear() is shared by these paths and by onDestroy. It cancels the timer and stops playback so
 * that one ending path does not set off another. initDatas plays the uri assigned in initEvents,
 * so initEvents must run first.
 */
package com.melreto.social.main;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.GuideVideoView;
import com.melreto.social.utils.CacheUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ScreenUtil;
import com.melreto.social.utils.WeakHandler;

public class GuideVideoActivity extends BaseMvpTempleteActivity {

    @InjectView(id = R.id.guide_video)
    private GuideVideoView mVideoView;// 视频播放器
    @InjectView(id = R.id.tv_cancel_video)
    private TextView tvCancelVideo;
    /**
     * The countdown length is in milliseconds: 12000 / 1000 gives the 12 seconds shown on the
     * label.
     */
    private final int totalCount = 12000;// 12s倒计时 时间数
    private CountDownTimer mTimer;
    private WeakHandler mHanler;
    private Uri uri;

    // 引导页视频key
    public static final String GUIDE_LOAD_KEY = "GUIDE_LOAD_KEY";


    @Override
    public void initViews() {
        hideTitle();
    }

    @Override
    public void initEvents() {
        uri = getUri();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // getDuration returns milliseconds and is logged for debugging only.
                DebugTool.warn("duration", "duration:---->" + mp.getDuration());
                mp.start();
            }
        });


        // 添加播放完毕的监听
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 显示界面
                clear();
                // The clear() call above has cancelled the countdown, so its onFinish cannot start
                // MainActivity a second time.
                CacheUtil.putBoolean(BaseApplication.m_appContext, GUIDE_LOAD_KEY, true);
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        });

        tvCancelVideo.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

        // Sets the label to 12 before the first tick arrives.
        tvCancelVideo.setText(String.format(getString(R.string.guide_video_count_format), totalCount / 1000));
        // 控制视频大小
        mVideoView.getHolder().setFixedSize(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        mVideoView.start();
        // The countdown starts together with playback and does not depend on the video's length.
        // Whichever finishes first decides when the screen closes.
        count();
    }

    /**
     * 定时器
     */
    private void count() {
        mHanler = new WeakHandler();
        // The timer ticks every 1000 ms. millisUntilFinished / 1000 truncates, so 11999 ms shows
        // as 11.
        mTimer = new CountDownTimer(totalCount, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                mHanler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvCancelVideo.setText(String.format(getString(R.string.guide_video_count_format), (int) (millisUntilFinished / 1000)));
                    }
                });
            }

            @Override
            public void onFinish() {
                // 显示界面
                CacheUtil.putBoolean(BaseApplication.m_appContext, GUIDE_LOAD_KEY, true);
                // The label is set to 0 because the last tick is not called with zero remaining.
                tvCancelVideo.setText(String.format(getString(R.string.guide_video_count_format), 0));
                // This path pauses instead of calling clear(). The already finished timer needs no
                // cancelling.
                mVideoView.pause();
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        };
        mTimer.start();
    }

    @Override
    public void processClick(View view) {
        int mID = view.getId();
        if (mID == R.id.tv_cancel_video) {// 取消引导页
            // Cancels the timer and stops playback first, so neither onFinish nor the completion
            // listener can open MainActivity again.
            clear();
            // 显示界面
            CacheUtil.putBoolean(BaseApplication.m_appContext, GUIDE_LOAD_KEY, true);
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }
    }

    private Uri getUri() {
        return Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video_football);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes sure a still-running countdown cannot fire onFinish after the activity is gone.
        clear();
    }

    private void clear() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        // Playback is stopped only while the video is playing. A paused or completed video is left
        // as is.
        if (null != mVideoView && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that AUDIO_SERVICE lookups are answered by the application
        // context. The audio manager obtained through this activity then comes from the
        // application, not the activity. All other services resolve as usual.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_guide_video_page;
    }

    @Override
    protected BasePresenter getPresenter() {
        // This screen has no presenter, so null is returned.
        return null;
    }
}
