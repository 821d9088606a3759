/*
 * Runs the launch splash: onCreate starts background threads that prune leftover recording, log,
 * thumbnail and cache files, then shows a cached video, a cached image with a countdown, a default
 * background, or sends the user to the guide video. All navigation goes through JumpHandler
 * messages (main jump, guide jump, countdown tick), so onClick, the handler itself and onDestroy
 * remove pending messages to keep one exit. onResume reads a push-notification click for a jumpUrl
 * and opens it at once when the app is already running, or after MainActivity starts on a fresh
 * launch. Most cleanup threads compare files on disk against paths held by saved drafts and the
 * cached publish bean, and delete the rest.
 */
package com.melreto.social.main;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.IndexPageBean;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.GuideVideoView;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.home.play.weight.playview.VideoPlayView;
import com.melreto.social.main.home.play.weight.playview.controller.PlayViewParentController;
import com.melreto.social.main.home.play.weight.playview.listener.PlayViewParentListener;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.utils.BannerJumpManager;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CacheUtil;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DeviceTool;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.IndexPageCacheUtils;
import com.melreto.social.utils.ScreenUtil;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe This is index page activity
 * @packName com.melreto.social.main
 */
public class IndexPageActivity extends BaseActivity implements View.OnClickListener {
    // Jump time
    private final int JUMP_TIME = 3000;
    /**
     * Seconds an image splash stays on screen. It is used both as the delay of the main jump (6 *
     * 1000 = 6000 ms) and as the starting value of the on-screen countdown.
     */
    private final int IMAGE_JUMP_TIME_SECOND = 6;

    // Guide video
    private Uri uri;
    private GuideVideoView mVideoView;

    // Handler
    private final int HANDLER_JUMP_MAIN_WHAT = 1;
    /**
     * Starts GuideVideoActivity and finishes this screen.
     */
    private final int HANDLER_JUMP_GUIDE_WHAT = 2;
    /**
     * One-second countdown tick; arg1 carries the seconds left before this tick.
     */
    private final int HANDLER_IMG_TIME_WHAT = 3;
    /**
     * Created first in onCreate, because every display branch, including the early guide jump,
     * posts messages to it.
     */
    private JumpHandler mJumpHandler;

    // Control
    private final String GUIDE_LOAD_KEY = "GUIDE_LOAD_KEY";
    private ImageView mImageView;
    /**
     * Skip/countdown label. It is looked up only when a cached splash bean exists, so the branch
     * with no cached bean leaves it null.
     */
    private TextView mJumpTxt;

    // Cache index page bean
    private IndexPageBean mIndexPageBean;
    /**
     * Player for a cached video splash; stopped and cleared in onDestroy.
     */
    VideoPlayView mVideoPlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_page);

        mJumpHandler = new JumpHandler();
        PersistentUtils.getModelList(UserInfo.class, " modelId>0");
        // Delete correlative files
        try {
            // Check error record clip file
            checkErrorRemixFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Check version
        DeviceTool.checkVersion();
        // Delete log file
        deleteLogFile();
        // Delete record file
        deleteLoseEfficacyRecordFile();
        // Delete crop picture
        deleteLoseEfficacyThumbnail();
        // Delete edit released cache file
        deleteLoseEfficacyFile();
        // Delete video editor video clip
        deleteLoseEfficacyRecordFromEditFile();
        // Delete recording studio file
        deleteRecordingStudioFile();
        // Delete recording studio cache file
        deleteRecordingStudioCacheFile();

        // Load cache data
        mIndexPageBean = IndexPageCacheUtils.getCacheData();
        // Checked cache index page bean
        if (mIndexPageBean == null) {
            // With no cached splash, a stored flag decides: once the guide has been shown, the
            // default background is shown and the jump waits; otherwise the guide opens at once
            // (delay 0).
            boolean guideLoadIsOver = CacheUtil.getBoolean(BaseApplication.m_appContext, GUIDE_LOAD_KEY,
                    false);
            if (guideLoadIsOver) {
                initDefaultBackground();
            } else {
                // Jump and show GuideVideoActivity
                mJumpHandler.sendEmptyMessageDelayed(HANDLER_JUMP_GUIDE_WHAT, 0);
            }
            // Returns before the skip label is looked up, so nothing below runs without a cached
            // bean.
            return;
        }

        mJumpTxt = (TextView) findViewById(R.id.index_jump_over_txt);
        // The label is wired now, but stays hidden until the image decodes or the video reports
        // START.
        mJumpTxt.setOnClickListener(this);
        // Type 2 is a video, anything else is shown as an image
        if (mIndexPageBean.getType() == 2) {
            initVideo();
        } else {
            initImage();
        }
    }

    // Check error remix file from local
    private void checkErrorRemixFile() {
        // Open a sub thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Delete clip error file
                deleteErrorRemixFile(Constant.MIXTURE_RECORD_PATH);
                deleteErrorRemixFile(Constant.MIXTURE_VOICE_PATH);
            }
        }).start();
    }

    // Check error remix file from local, then to delete error file
    private void deleteErrorRemixFile(String path) {
        File[] files = new File(path).listFiles();
        // listFiles gives null when the directory is missing or can't be read; both that and an
        // empty directory end here.
        if (files == null || files.length <= 0) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            // A file under 1024 bytes counts as a failed remix and is deleted; for example, a
            // 500-byte file goes and a 2048-byte file stays.
            if (files[i].length() < 1024) {
                FileUtils.deleteFile(files[i].getAbsolutePath());
            }
        }
    }

    // Init GuideVideoView
    private void initVideoView() {
        uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guide);
        // Find GuideVideoView control view
        mVideoView = (GuideVideoView) findViewById(R.id.guide_video);
        // Event of GuideVideoView is prepared
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Volume is set to zero before start, so the guide plays silently.
                mp.setVolume(0, 0);
                mp.start();
            }
        });

        // Go to main activity
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end of the guide posts the main jump with no delay.
                mJumpHandler.sendEmptyMessageDelayed(HANDLER_JUMP_MAIN_WHAT, 0);
            }
        });

        // Fixes the surface to the full screen size, so the clip fills the display.
        mVideoView.getHolder().setFixedSize(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
        // Set video uri
        mVideoView.setVideoURI(uri);
        // Sets the touch focus
        mVideoView.requestFocus();
        // Video player
        mVideoView.start();
    }

    /**
     * init the default background
     */
    private void initDefaultBackground() {
        findViewById(R.id.index_page_group).setBackgroundResource(R.mipmap.img_guide);
        // Reads the flag again because this method is also reached from the image and video
        // failure paths, where the guide may not have been shown yet. Either way the jump waits
        // JUMP_TIME (3000 ms).
        boolean guideLoadIsOver = CacheUtil.getBoolean(IndexPageActivity.this, GUIDE_LOAD_KEY,
                false);
        if (guideLoadIsOver) {
            mJumpHandler.sendEmptyMessageDelayed(HANDLER_JUMP_MAIN_WHAT, JUMP_TIME);
        } else {
            // Jump and show GuideVideoActivity
            mJumpHandler.sendEmptyMessageDelayed(HANDLER_JUMP_GUIDE_WHAT, JUMP_TIME);
        }
    }

    // Load image status
    private void initImage() {
        mImageView = (ImageView) findViewById(R.id.index_img);
        mImageView.setVisibility(View.VISIBLE);
        // decodeFile returns null when the cached file is missing or can't be decoded; that case
        // falls back to the default background.
        Bitmap bitmap = BitmapFactory.decodeFile(mIndexPageBean.getLocalPath());
        if (bitmap != null) {
            mImageView.setOnClickListener(this);
            mJumpTxt.setVisibility(View.VISIBLE);
            mImageView.setImageBitmap(bitmap);
            // Two timers run together: the main jump at 6000 ms, and a tick every second starting
            // with arg1 = 6. Ticks show 5, 4, 3, 2, 1, and at 0 the tick jumps too. Whichever of
            // the two is handled first removes the other, so MainActivity starts once.
            mJumpHandler.sendEmptyMessageDelayed(HANDLER_JUMP_MAIN_WHAT, IMAGE_JUMP_TIME_SECOND * 1000);
            mJumpTxt.setText(IMAGE_JUMP_TIME_SECOND + " " + getString(R.string.index_page_jump));
            Message message = mJumpHandler.obtainMessage();
            message.arg1 = IMAGE_JUMP_TIME_SECOND;
            message.what = HANDLER_IMG_TIME_WHAT;
            mJumpHandler.sendMessageDelayed(message, 1000L);
        } else {
            initDefaultBackground();
        }
    }

    /**
     * Load video
     */
    private void initVideo() {
        mVideoPlayView = (VideoPlayView) findViewById(R.id.index_video);
        mVideoPlayView.setVisibility(View.VISIBLE);
        mVideoPlayView.setPlayViewParentListener(new PlayViewParentListener() {
            @Override
            public void playStatusChange(PlayViewParentController.PlayStatusType type) {
                // LOAD_FAIL falls back to the default background, START reveals the skip label,
                // and COMPLETION jumps to main at once; any other state is ignored.
                switch (type) {
                    case LOAD_FAIL:
                        initDefaultBackground();
                        break;

                    case START:
                        mJumpTxt.setVisibility(View.VISIBLE);
                        break;

                    case COMPLETION:
                        mJumpHandler.sendEmptyMessage(HANDLER_JUMP_MAIN_WHAT);
                        break;

                }
            }

            @Override
            public void playProgress(int sum, int precent) {

            }

            @Override
            public void playFail(String msg) {
                // A play failure takes the same fallback as LOAD_FAIL.
                initDefaultBackground();
            }
        });
        mVideoPlayView.setLooping(false);
        mVideoPlayView.setMute(true);
        mVideoPlayView.setDisplayAspectRatio(2);
        mVideoPlayView.setVideoPath(mIndexPageBean.getLocalPath());
        // Taps on the video go to onClick, which opens the bean's jumpUrl when one is set.
        mVideoPlayView.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Intercepted return key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes BACK, so the splash can't be dismissed before a jump; other
            // keys get the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        // A null result ends handling here, leaving jumpUrl as it was.
        if (click == null) {
            return;
        }
        String customContent = click.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                // Custom content is read as JSON whose "data" value is itself parsed as JSON
                // holding "jumpUrl", e.g. {"data":"{\"jumpUrl\":\"...\"}"}. A parse error is
                // printed, and jumpUrl keeps its previous value.
                JSONObject jsonObject = new JSONObject(customContent);
                if (!jsonObject.isNull("data")) {
                    String value = jsonObject.getString("data");
                    JSONObject jsonObject2 = new JSONObject(value);
                    if (!jsonObject2.isNull("jumpUrl")) {
                        jumpUrl = jsonObject2.getString("jumpUrl");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        // Started as task root, keep the normal flow
        if (isTaskRoot()) {
            // On a fresh launch this activity is the task root: the splash continues, and the
            // stored jumpUrl is opened by the main jump after MainActivity starts.
            return;
        }
        // Jump to the pushed page
        if (jumpUrl != null) {
            // When not the task root, the app is already running, so the pushed page opens now.
            // jumpUrl is cleared so the main jump can't open it a second time.
            BannerJumpManager.bannerJump(mContext, jumpUrl);
            jumpUrl = null;
        }
        finish();
    }

    /**
     * Pushed target page, set in onResume and cleared by whichever of onResume or the main jump
     * consumes it first.
     */
    private String jumpUrl;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Remove jump handler for go to main activity
        if (mJumpHandler != null && mJumpHandler.hasMessages(HANDLER_JUMP_MAIN_WHAT)) {
            mJumpHandler.removeMessages(HANDLER_JUMP_MAIN_WHAT);
        }
        // Remove jump handler for go to guide page
        if (mJumpHandler != null && mJumpHandler.hasMessages(HANDLER_JUMP_GUIDE_WHAT)) {
            mJumpHandler.removeMessages(HANDLER_JUMP_GUIDE_WHAT);
        }
        // Remove jump handler for Image jump time
        if (mJumpHandler != null && mJumpHandler.hasMessages(HANDLER_IMG_TIME_WHAT)) {
            mJumpHandler.removeMessages(HANDLER_IMG_TIME_WHAT);
        }

        if (mVideoPlayView != null) {
            // The player is stopped and released from this field, so no callback can reach the
            // handler after destroy.
            mVideoPlayView.stop();
            mVideoPlayView = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_img:
            case R.id.index_video:
                // Without a jumpUrl, a tap does nothing and the countdown or video keeps running.
                if (BasicTool.isEmpty(mIndexPageBean.getJumpUrl())) {
                    return;
                }

                // Pending jumps are cancelled so the handler can't start a second MainActivity.
                // The countdown tick is left for onDestroy to remove.
                if (mJumpHandler.hasMessages(HANDLER_JUMP_MAIN_WHAT)) {
                    mJumpHandler.removeMessages(HANDLER_JUMP_MAIN_WHAT);
                }
                if (mJumpHandler.hasMessages(HANDLER_JUMP_GUIDE_WHAT)) {
                    mJumpHandler.removeMessages(HANDLER_JUMP_GUIDE_WHAT);
                }

                // MainActivity is started before the web page, so the page opens above it and
                // leaving the page returns to main.
                gotoMainActivity();

                BaseH5Activity.startWeb(this, mIndexPageBean.getJumpUrl());

                finish();
                break;
            case R.id.index_jump_over_txt:
                // The skip label takes the same route as the timer, with no delay.
                mJumpHandler.sendEmptyMessage(HANDLER_JUMP_MAIN_WHAT);
                break;
        }
    }

    private void gotoMainActivity() {
        startActivity(new Intent(IndexPageActivity.this, MainActivity.class));
    }


    // Handler
    class JumpHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_JUMP_MAIN_WHAT:
                    // Both the main jump and the countdown are removed, so a duplicate main
                    // message or a later tick can't start MainActivity again.
                    mJumpHandler.removeMessages(HANDLER_JUMP_MAIN_WHAT);
                    mJumpHandler.removeMessages(HANDLER_IMG_TIME_WHAT);
                    gotoMainActivity();
                    // A jumpUrl stored by onResume on a fresh launch opens here, above the new
                    // MainActivity.
                    if (jumpUrl != null) {
                        BannerJumpManager.bannerJump(mContext, jumpUrl);
                        jumpUrl = null;
                    }
                    finish();
                    break;
                case HANDLER_JUMP_GUIDE_WHAT:
                    startActivity(new Intent(IndexPageActivity.this, GuideVideoActivity.class));
                    finish();
                    break;
                // Used to handle the Image time
                case HANDLER_IMG_TIME_WHAT:
                    // Each tick takes one second off arg1 and shows it; e.g. arg1 = 1 shows 0,
                    // cancels the main jump and goes to main directly.
                    int time = msg.arg1;
                    time = time - 1;
                    mJumpTxt.setText(time + " " + getString(R.string.index_page_jump));
                    if (time <= 0) {
                        mJumpHandler.removeMessages(HANDLER_JUMP_MAIN_WHAT);
                        gotoMainActivity();
                        finish();
                        return;
                    }
                    Message message = mJumpHandler.obtainMessage();
                    message.arg1 = time;
                    message.what = HANDLER_IMG_TIME_WHAT;
                    // The next tick carries the updated count and is scheduled one second later.
                    mJumpHandler.sendMessageDelayed(message, 1000L);
                    break;
            }
        }
    }

    private void deleteLogFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Delete upload log files not of today
                    File[] files = new File(Constant.PIC_UPLOAD_LOG_PATH).listFiles();
                    if (files == null || files.length <= 0) {
                        return;
                    }

                    for (int i = 0; i < files.length; i++) {
                        if (!files[i].getAbsolutePath().
                                contains(DateUtil.getMessageStringDate(System.currentTimeMillis()))) {
                            FileUtils.deleteFile(files[i].getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * delete invalid record cache,record audio
     */
    private void deleteRecordingStudioFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loads every saved recording-studio draft. With no drafts it returns before
                    // scanning, so the directory is left untouched even when the publish cache
                    // holds paths.
                    ArrayList<RecordingStudioInformationBean> beans = (ArrayList<RecordingStudioInformationBean>)
                            PersistentUtils.getModelList(RecordingStudioInformationBean.class,
                                    " modelId>0");
                    if (beans == null || beans.isEmpty()) return;

                    ArrayList<String> checkFiles = new ArrayList<>();
                    // ====================================获取发布框的文件===================================
                    RecordingStudioInformationBean bean = (RecordingStudioInformationBean) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.RECORDING_STUDIO_CACHE);
                    if (bean != null) {
                        // The BGM path and both track paths of the cached publish bean are kept
                        // along with those of each draft.
                        checkFiles.add(bean.getBGMLoadPath());
                        checkFiles.add(bean.getAudioTrack1Path());
                        checkFiles.add(bean.getAudioTrack2Path());
                    }
                    // ===================================获取草稿箱的文件===================================
                    for (RecordingStudioInformationBean value : beans) {
                        checkFiles.add(value.getBGMLoadPath());
                        checkFiles.add(value.getAudioTrack1Path());
                        checkFiles.add(value.getAudioTrack2Path());
                    }

                    // =============================删除不能被上面文件集合包含的文件============================
                    FileUtils.deleteFiltrationFile(Constant.RECORD_AUDIO_PATH_TEMP, checkFiles);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * delete invalid recording studio record cache file
     */
    private void deleteRecordingStudioCacheFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same keep-list scheme as deleteRecordingStudioFile, but over each bean's two
                    // track voice-info values and the audio cache directory.
                    ArrayList<RecordingStudioInformationBean> beans = (ArrayList<RecordingStudioInformationBean>)
                            PersistentUtils.getModelList(RecordingStudioInformationBean.class,
                                    " modelId>0");
                    if (beans == null || beans.isEmpty()) return;

                    ArrayList<String> checkFiles = new ArrayList<>();
                    // ====================================获取发布框的文件===================================
                    RecordingStudioInformationBean bean = (RecordingStudioInformationBean) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.RECORDING_STUDIO_CACHE);
                    if (bean != null) {
                        checkFiles.add(bean.getAudioTrack1VoiceInfos());
                        checkFiles.add(bean.getAudioTrack2VoiceInfos());
                    }
                    // ===================================获取草稿箱的文件===================================
                    for (RecordingStudioInformationBean value : beans) {
                        checkFiles.add(value.getAudioTrack1VoiceInfos());
                        checkFiles.add(value.getAudioTrack2VoiceInfos());
                    }

                    // =============================删除不能被上面文件集合包含的文件============================
                    FileUtils.deleteFiltrationFile(Constant.RECORD_AUDIO_CACHE_PATH_TEMP, checkFiles);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
    * delete late cache thumbnail
    * */
    private void deleteLoseEfficacyThumbnail() {
        // Open thread to start delete operation
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取数据库所有的数据
                    ArrayList<TidalPatRecordDraftBean> records = (ArrayList<TidalPatRecordDraftBean>)
                            PersistentUtils.getModelList(TidalPatRecordDraftBean.class,
                            " modelId>0");
                    // With no drafts nothing is deleted, and the crop directory is left as it is.
                    if (records == null || records.isEmpty()) return;

                    // 将所有的数据库裁剪图片放到集合里面
                    ArrayList<String> filePaths = new ArrayList<>();
                    for (TidalPatRecordDraftBean bean : records) {
                        // Only draft covers are kept here; the cached publish bean is not
                        // consulted.
                        filePaths.add(bean.getVideoCover());
                    }
                    // 获取本地文件
                    File file = new File(Constant.RECORD_CROP_PHOTO_CACHE_PATH);
                    // listFiles can give null for a missing directory; the exception that follows
                    // is caught below.
                    File[] files = file.listFiles();

                    // 对比相同保留，不相同删除
                    for (int i = 0; i < files.length; i++) {
                        // A file is kept as soon as a cover path matches it, and deleted only when
                        // the last cover also fails to match. For example, with covers [a, b],
                        // file c is deleted at j = 1, while file a stops at j = 0.
                        for (int j = 0; j < filePaths.size(); j++) {
                            String path = files[i].getAbsolutePath();
                            if (path.equals(filePaths.get(j))) {
                                break;
                            }
                            if (j == filePaths.size() - 1) {
                                FileUtils.deleteFile(path);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
    * delete late cache record video
    * */
    private void deleteLoseEfficacyRecordFile() {
        // Open thread to start delete operation
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<TidalPatRecordDraftBean> records = (ArrayList<TidalPatRecordDraftBean>)
                            PersistentUtils.getModelList(TidalPatRecordDraftBean.class,
                                    " modelId>0");
                    if (records == null || records.isEmpty()) return;

                    ArrayList<String> checkFiles = new ArrayList<>();
                    // ====================================获取发布框的文件===================================
                    TidalPatRecordDraftBean bean = (TidalPatRecordDraftBean) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE);
                    if (bean != null) {
                        // Each bean lists several local clip paths, so all of them are kept, from
                        // the publish cache and from each draft.
                        checkFiles.addAll(bean.getVideoLocalArrayFromList());
                    }
                    // ===================================获取草稿箱的文件===================================
                    for (TidalPatRecordDraftBean record : records) {
                        checkFiles.addAll(record.getVideoLocalArrayFromList());
                    }
                    // =============================删除不能被上面文件集合包含的文件============================
                    FileUtils.deleteFiltrationFile(Constant.RECORD_VIDEO_TEMP_PATH, checkFiles);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Delete invalid edited record video cache in a child thread
     */
    public void deleteLoseEfficacyRecordFromEditFile() {
        // Open the thread to start delete operation
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<TidalPatRecordDraftBean> records = (ArrayList<TidalPatRecordDraftBean>)
                            PersistentUtils.getModelList(TidalPatRecordDraftBean.class, " modelId>0");
                    if (records == null || records.isEmpty()) return;

                    ArrayList<String> checkFiles = new ArrayList<>();
                    // ====================================获取发布框的文件===================================
                    TidalPatRecordDraftBean bean = (TidalPatRecordDraftBean) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE);
                    if (bean != null) {
                        // Here each bean holds a single local video path, the edited result, kept
                        // for the publish cache and for each draft.
                        checkFiles.add(bean.getVideoLocalUrl());
                    }
                    // ===================================获取草稿箱的文件===================================
                    for (TidalPatRecordDraftBean record : records) {
                        checkFiles.add(record.getVideoLocalUrl());
                    }
                    // =============================删除不能被上面文件集合包含的文件============================
                    FileUtils.deleteFiltrationFile(Constant.RECORD_VIDEO_PATH_TEMP, checkFiles);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // Delete video beautify overlay image file
    private void deleteLoseEfficacyFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fixed overlayFile.png under the image save path is removed on every
                    // launch, if it exists.
                    File file = new File(Constant.IMAGE_SAVE_PATH + File.separator + "overlayFile.png");
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     *  take the audio service from the application context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so AUDIO_SERVICE is served from the application context, while
        // all other services still come from the activity's own context.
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
}
