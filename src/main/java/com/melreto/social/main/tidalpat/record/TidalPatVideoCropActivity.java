/*
 * Lets the user keep a window of at most MAX_CROP_TIME from a local video and sends the cut file
 * on as a new draft. onCreate checks the path, wires the views and starts loading the video. The
 * prepared callback then fixes mDuration and mCropTime and sizes the bar, whose progress is the
 * window start in ms. The next button runs crop(), which cuts on a worker thread and moves its
 * callbacks back to the UI thread. From there openUpload builds the draft and opens the upload
 * screen, or the error path hides the loading view. While a cut runs, the visible loading view is
 * the only "busy" flag.
 */
package com.melreto.social.main.tidalpat.record;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.tidalpat.record.helper.RecordTimeType;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.video.MelretoVideo;
import com.melreto.social.video.VideoListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频裁剪: cuts a video picked from the gallery to at most 60 seconds, from the start chosen on
 * the bar, and opens the upload screen with it as a draft. Extra "mCurrentVideoPath".
 */
public class TidalPatVideoCropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The limit is in ms, so it can be compared with MediaPlayer durations; the 1000L keeps the
     * product in long arithmetic.
     */
    private static final long MAX_CROP_TIME = RecordTimeType.RECORD_TIME_60.getSeconds() * 1000L;

    /**
     * The worker thread in crop() also reads this path, after onCreate has checked it.
     */
    private String mCurrentVideoPath;
    private VideoView mVideoView;
    private SeekBar mSeekBar;
    private TextView mTimeTxt;
    private View mLoadingView;
    // Length of the picked video and of the part kept, in ms
    private int mDuration;
    /**
     * mCropTime stays 0 until the video is prepared, and crop() refuses to run while it is 0.
     */
    private long mCropTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tidal_pat_video_crop);
        mCurrentVideoPath = getIntent().getStringExtra("mCurrentVideoPath");
        // An empty path or a missing file ends the screen before any view is looked up or the
        // player is started.
        if (TextUtils.isEmpty(mCurrentVideoPath) || !new File(mCurrentVideoPath).exists()) {
            ToastTool.showShort(this, R.string.tidal_detail_upload_video_not_find);
            finish();
            return;
        }
        mVideoView = (VideoView) findViewById(R.id.tidal_pat_video_crop_video_view);
        mSeekBar = (SeekBar) findViewById(R.id.tidal_pat_video_crop_seek_bar);
        mTimeTxt = (TextView) findViewById(R.id.tidal_pat_video_crop_time_txt);
        mLoadingView = findViewById(R.id.tidal_pat_video_crop_loading_txt);
        findViewById(R.id.tidal_pat_video_crop_back_btn).setOnClickListener(this);
        findViewById(R.id.tidal_pat_video_crop_next_btn).setOnClickListener(this);

        // This listener is set before setVideoPath at the end of onCreate, so the prepared event
        // cannot arrive before the crop length is known.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mDuration = mp.getDuration();
                // A 95,000 ms video gives mCropTime 60,000 and a bar max of 35,000. A 40,000 ms
                // video gives mCropTime 40,000 and a max of 0, so the only possible start is 0.
                mCropTime = Math.min(mDuration, MAX_CROP_TIME);
                // The bar chooses where the kept part starts
                mSeekBar.setMax((int) Math.max(0, mDuration - mCropTime));
                showCropTime(mSeekBar.getProgress());
                mVideoView.start();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showCropTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses while the user drags and starts again from the chosen start on
                // release, so the preview begins where the cut will begin.
                mVideoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mVideoView.seekTo(seekBar.getProgress());
                mVideoView.start();
            }
        });
        mVideoView.setVideoPath(mCurrentVideoPath);
    }

    /**
     * Shows the window as start and start + mCropTime, both in ms. For example, start 35,000 with
     * a crop of 60,000 runs to 95,000, which is the end of the 95,000 ms video.
     */
    private void showCropTime(int start) {
        mTimeTxt.setText(StringUtil.generateTimeFromSymbol(start) + " - " + StringUtil.generateTimeFromSymbol(start + mCropTime));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tidal_pat_video_crop_back_btn:
                finish();
                break;
            case R.id.tidal_pat_video_crop_next_btn:
                crop();
                break;
        }
    }

    private void crop() {
        // This returns early if the video is not prepared yet or a cut is already running. The
        // loading view is shown just below and hidden only on error or in openUpload, so repeated
        // taps start only one cut.
        if (mCropTime <= 0 || mLoadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        mVideoView.pause();
        mLoadingView.setVisibility(View.VISIBLE);
        // Bar progress is in ms and the cut takes µs. These values are read on the UI thread
        // before the worker starts; for example, 12,500 ms becomes 12,500,000 µs.
        final long startUs = mSeekBar.getProgress() * 1000L;
        final long timeUs = mCropTime * 1000L;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Constant.RECORD_VIDEO_TEMP_PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The millisecond timestamp gives each cut its own file name in the temp folder.
                String outputPath = Constant.RECORD_VIDEO_TEMP_PATH + File.separator + "Crop_Video_" + System.currentTimeMillis() + ".mp4";
                new MelretoVideo().cut(mCurrentVideoPath, startUs, timeUs, outputPath, new VideoListener() {
                    @Override
                    public void onProgress(String outputPath, int progress) {
                    }

                    // Completion and error are passed back through runOnUiThread because the views
                    // and startActivity are used there.
                    @Override
                    public void onComplete(final String outputPath) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openUpload(outputPath);
                            }
                        });
                    }

                    @Override
                    public void onError(String outputPath, String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hiding the loading view clears the busy state, so the user can
                                // tap next again.
                                mLoadingView.setVisibility(View.GONE);
                                ToastTool.showShort(AppUtil.getApplicationContext(), R.string.tidal_pat_upload_combine_error);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * The cut video becomes a draft of its own: one segment, no music, up to 60 seconds.
     */
    private void openUpload(String videoPath) {
        mLoadingView.setVisibility(View.GONE);
        TidalPatRecordDraftBean draftBean = new TidalPatRecordDraftBean();
        draftBean.setUserId(BaseMainApp.getInstance().uid);
        // The draft's time type matches the 60-second crop limit rather than the bean's 15-second
        // default.
        draftBean.setRecordTimeType(RecordTimeType.RECORD_TIME_60);
        draftBean.setFromCropVideo(true);
        draftBean.setVideoLocalUrl(videoPath);
        ArrayList<String> segments = new ArrayList<>();
        segments.add(videoPath);
        // The single cut file is stored as the draft's only segment, as a JSON array.
        draftBean.setVideoLocalArrayFromList(segments);
        Intent intent = new Intent(this, TidalPatRecordUploadActivity.class);
        intent.putExtra("mUploadFilePath", videoPath);
        intent.putExtra("isFromCrop", true);
        intent.putExtra("mTidalPatRecordDraftBean", draftBean);
        startActivity(intent);
        // This screen closes, so going back from the upload screen does not return to the crop
        // view.
        finish();
    }
}
