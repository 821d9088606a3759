/*
 * Records a voice track in segments while a button is held, previews the segments over an optional
 * background track, mixes them into one WAV file and passes that file to the video recording
 * screen. Each press starts two things: a thread that reads AudioRecord data into a new WAV
 * segment through WAVUtil, and a 10 ms Timer that advances a total counter and a per-segment
 * counter. Releasing the button, or reaching the 60 s limit, pauses recording and marks a break on
 * the progress view. The background-track path is held in PersonalShowAPIManager; it is reread in
 * onStart and cleared in onDestroy. Saving joins the segment PCM and mixes it with the background
 * data, and the complete layout then lets the user rename the file before the video screen opens.
 */
package com.melreto.social.main.personalshow;

import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.Constant;
import com.melreto.social.main.personalshow.code.WAVUtil;
import com.melreto.social.main.personalshow.manager.PersonalShowAPIManager;
import com.melreto.social.main.personalshow.utils.AudioMixer;
import com.melreto.social.main.personalshow.utils.MusicAssistUtil;
import com.melreto.social.main.personalshow.weight.BreakProgressView;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.ToastTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录制声音
 */
public class PersonalShowRecordVoiceActivity extends BaseActivity implements View.OnClickListener {
    /**显示所选音乐名称*/
    private TextView mSelectorMusicTxt;
    /**
     * Plays the background track during preview from playVoiceAndBGM, at volume 0.2. It is
     * separate from mMediaPlayer, which plays the track while recording.
     */
    private MediaPlayer mBGMPlayer;
    /**正在播放(BGM, Record file)*/
    private boolean isPlaying;
    /**正在录制声音*/
    private boolean isRecordVoice;
    /**BGM path*/
    private String mBGMPath;
    /**Mix file path*/
    private String mMixVoiceFilePath;
    /**录音时播放BGM*/
    private MediaPlayer mMediaPlayer;

    /**負責播放每一段录音*/
    ArrayList<MediaPlayer> mMediaPlayers;
    /**儲存每一段录音的path*/
    private ArrayList<String> mRecordFilePaths;
    /**
     * Shown only while at least one segment exists; checkLayoutStatus switches it.
     */
    private View mRecordBtnLayout;
    /**Record button*/
    private ImageView mRecordImg;
    /**Record voice progress view*/
    private BreakProgressView mBreakProgressView;
    /**Record voice max time*/
    private final int MAX_RECORD_TIME = 60 * 1000;
    private final int HANDLER_RECORD_TIME_WHAT = 101;
    /**录音已达到最大时长*/
    private boolean isRecordTimeOut;
    /**This is record time*/
    private volatile int mRecordTimer = 0;
    /**录音不超过1秒是无效的*/
    private boolean isRecording;
    /**HINT user plug headset*/
    private boolean isHintHeadset;

    /**
     * Timer of the current segment. Each record() call replaces it, and pauseRecord cancels it, or
     * it cancels itself at the limit.
     */
    private Timer mTimer;
    /**This is record time. is break point*/
    private volatile int mBreakRecordTimer = 0;

    /**
     * Posted to the UI thread by the timer ticks and by pauseRecord. It pushes the per-segment
     * count to the progress view only while recording, so a post that arrives after a pause leaves
     * the view unchanged.
     */
    Runnable mProgressUploadRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRecordVoice){
                mBreakProgressView.setProgress(mBreakRecordTimer);
            }
        }
    };

    /**保存完成後跳轉錄製影片，true 時不恢復音樂播放狀態*/
    private boolean isJump;
    /**合成完声音文件，防止再次合成(true 已經合成不会再一次合成)*/
    private boolean isMixSucceed;
    /**合成成功Layout**/
    private EditText mCompleteEdit;
    private Button mCompleteBtn;
    private TextView mCompleteTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_show_record_voice);
        // Read before initView so the selected track name can be shown there.
        mBGMPath = PersonalShowAPIManager.getInstance().getVioceFilePath();
        setBack();
        setHeadTitle(R.string.record_voice);
        setRightIv(R.mipmap.personal_show_music);
        setRightSecondIv(R.mipmap.video);
        // pause and save the state of the current speaker
        MusicAssistUtil.pauseAndSaveState();
        // The callback does nothing, so touch handling does not wait for the grant; record()
        // catches exceptions raised when the recorder is opened.
        applyPermission(android.Manifest.permission.RECORD_AUDIO, new BaseAppCompatActivity.PermissionTask() {
            @Override
            public void operate() {

            }
        });
        // Must exist before any touch, because record() appends each new segment path here.
        mRecordFilePaths = new ArrayList<>();

        initView();
        initCompleteView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the selected path changed, the existing player is released here and rebuilt
        // below. When the path is unchanged, the old player is kept.
        if (!TextUtils.equals(mBGMPath, PersonalShowAPIManager.getInstance().getVioceFilePath()) && mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mBGMPath = PersonalShowAPIManager.getInstance().getVioceFilePath();
        if (!TextUtils.isEmpty(mBGMPath)){
            // Splits on the separator and keeps the last piece, so /a/b/song.wav shows song.wav.
            String[] fileName = mBGMPath.split(File.separator);
            mSelectorMusicTxt.setText(fileName[fileName.length - 1]);
            if (mMediaPlayer == null){
                mMediaPlayer = new MediaPlayer();
                try {
                    mMediaPlayer.setDataSource(mBGMPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An unreadable file leaves no player, so the voice records alone.
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    return;
                }
                mMediaPlayer.setLooping(true);
                // Prepared asynchronously with a prepared listener that does nothing. The player
                // is started only from ACTION_DOWN, and only when a wired headset is on.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses, so onStart can reuse the player if the path is unchanged.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()){
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the music state saved in onCreate unless the user left through the complete
        // button.
        if (!isJump){
            MusicAssistUtil.resetSaveState();
        }
        stopPlayStatus();
        // Clears the shared selection, so the next time this screen opens it has no background
        // track.
        PersonalShowAPIManager.getInstance().setVioceFilePath("");
        if (mMediaPlayer != null){
            mMediaPlayer.pause();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void initCompleteView(){
       mCompleteTxt = (TextView)findViewById(R.id.personal_show_record_voice_complete_txt);
       mCompleteEdit = (EditText)findViewById(R.id.personal_show_record_voice_complete_edit);
       mCompleteBtn = (Button)findViewById(R.id.personal_show_record_voice_complete_btn);
       mCompleteBtn.setOnClickListener(this);
    }

    private void initView(){
        mSelectorMusicTxt = (TextView)findViewById(R.id.personal_show_record_voice_txt);
        mBreakProgressView = (BreakProgressView)findViewById(R.id.personal_show_record_voice_progress);
        mRecordImg = (ImageView)findViewById(R.id.personal_show_record_voice_btn);
        mRecordBtnLayout = findViewById(R.id.personal_show_record_voice_btn_layout);

        if (!TextUtils.isEmpty(mBGMPath)){
            String[] fileName = mBGMPath.split(File.separator);
            mSelectorMusicTxt.setText(fileName[fileName.length - 1]);
        }

        findViewById(R.id.personal_show_record_voice_play_btn).setOnClickListener(this);
        findViewById(R.id.personal_show_record_voice_delete_btn).setOnClickListener(this);
        findViewById(R.id.personal_show_record_voice_save_btn).setOnClickListener(this);
        // Progress units are milliseconds, so the view's full scale is 60000.
        mBreakProgressView.setMax(MAX_RECORD_TIME);

        // "audio" is the Context.AUDIO_SERVICE name; the manager is used only to check for a wired
        // headset on each press.
        final AudioManager localAudioManager = (AudioManager) this.getSystemService("audio");
        mRecordImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Segments go into LOCAL_VOICE_PATH, which is created on first use; each
                        // file is named voice_<current millis>.wav.
                        File file = new File(Constant.LOCAL_VOICE_PATH);
                        if (!file.exists()){
                            file.mkdirs();
                        }

                        // Any running preview is stopped before a new segment starts.
                        stopPlayStatus();

                        if (mMediaPlayer != null){
                            if (localAudioManager.isWiredHeadsetOn()){
                                mMediaPlayer.start();
                            }else if (!isHintHeadset){
                                isHintHeadset = true;
                                ToastTool.showShort(mContext, R.string.personal_show_not_headset);
                            }
                        }

                        record(Constant.LOCAL_VOICE_PATH + "/voice_" + System.currentTimeMillis() + ".wav");
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()){
                            mMediaPlayer.pause();
                        }
                        // After a timeout the timer path has already paused and updated the
                        // layout, and a recorder that failed to start left nothing, so a release
                        // does nothing more.
                        if (!isRecordTimeOut && isRecordVoice) {
                            pauseRecord();
                            // isRecording is true only after the timer's total count has passed
                            // 1000 ms. Otherwise the segment just written is deleted and its break
                            // removed.
                            if (!isRecording){
                                deleteRecordVoice();
                                ToastTool.showShort(PersonalShowRecordVoiceActivity.this,
                                        R.string.personal_show_record_voice_record_fail_time);
                            }
                            checkLayoutStatus();
                            // Reset for the next press; record() also clears it.
                            isRecording = false;
                        }
                        break;
                }
                // Returning true for every event keeps ACTION_UP and ACTION_CANCEL coming to this
                // listener.
                return true;
            }
        });
        mBreakProgressView.setOnBreakProgressListener(new BreakProgressView.OnBreakProgressListener() {
            @Override
            public void progress(int progress) {

            }

            @Override
            public void complete() {

            }

            @Override
            public void remove() {

            }
        });
    }

    @Override
    protected void onHeadRightClick() {
        Intent intent = new Intent(this, PersonalShowMusicSelectorActivity.class);
        // Tells the selector it was opened from this screen. The chosen path comes back through
        // PersonalShowAPIManager and is read in onStart.
        intent.putExtra("isFromAudio", true);
        startActivity(intent);
    }

    @Override
    protected void onHeadRightSecondClick() {
        startActivity(new Intent(this, PersonalShowRecordVideoActivity.class));
        // isJump stays false here, so onDestroy restores the saved music state.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.personal_show_record_voice_complete_btn:
                // Reachable only after a successful save, which set mMixVoiceFilePath. Example:
                // the path /m/MIX_5.wav with edit text song.wav gives baseName MIX_5 and alterName
                // song, so the target is /m/song.wav. String.replace swaps every occurrence of
                // baseName in the whole path.
                String[] fileNames = mMixVoiceFilePath.split(File.separator);
                String baseName = fileNames[fileNames.length - 1].split("\\.")[0];
                String alterName = mCompleteEdit.getText().toString().trim().split("\\.")[0];

                File oldFile = new File(mMixVoiceFilePath);
                String newName = mMixVoiceFilePath.replace(baseName, alterName);
                File newFile = new File(newName);
                if (!oldFile.renameTo(newFile)) {
                    newFile = oldFile;
                }
                // Set before finish so onDestroy leaves the saved music state alone. If renameTo
                // failed, the old path is handed on.
                isJump = true;
                PersonalShowAPIManager.getInstance().
                        setVideoBGMPath(newFile.getAbsolutePath());
                startActivity(new Intent(this, PersonalShowRecordVideoActivity.class));
                finish();
                break;
            // listen record voice
            case R.id.personal_show_record_voice_play_btn:
                playVoiceAndBGM();
                break;
            case R.id.personal_show_record_voice_delete_btn:
                deleteRecordVoice();
                checkLayoutStatus();
                break;
            case R.id.personal_show_record_voice_save_btn:
                // isMixSucceed takes the result, including the false returned when a mix had
                // already been done.
                isMixSucceed = mixVoiceAndBGM();
                if (isMixSucceed){
                    ToastTool.showShort(this, R.string.record_complete_succeed);

                    // Replaces the mix controls with the rename controls, filled in with the
                    // generated file name.
                    findViewById(R.id.personal_show_record_voice_mix_layout).setVisibility(View.GONE);
                    findViewById(R.id.personal_show_record_voice_complete_layout).setVisibility(View.VISIBLE);
                    String[] fileName = mMixVoiceFilePath.split(File.separator);
                    mCompleteTxt.setText(fileName[fileName.length - 1]);
                    mCompleteEdit.setText(fileName[fileName.length - 1]);
                }else{
                    ToastTool.showShort(this, R.string.record_complete_fail);
                }
                break;
        }
    }

    /**
     * Mix BGM and voice
     * @return true if the mixed file was written
     */
    public boolean mixVoiceAndBGM(){
//        this is return status
        boolean isBGMMixSucceed = false;
        // After an earlier success, returns false without writing again.
        if (isMixSucceed){
            return false;
        }
//        ByteBuffer: 6m
        ByteBuffer byteBuffer = ByteBuffer.allocate(6 * 1024 * 1024);
        try {
            File file = new File(Constant.MIXTURE_VOICE_PATH);
            if (!file.exists()){
                file.mkdirs();
            }
            mMixVoiceFilePath = Constant.MIXTURE_VOICE_PATH + "/MIX_" + System.currentTimeMillis() + ".wav";
            // WAVUtil is called statically in the order startWrite, pushData, stopWrite, the same
            // sequence record() uses for each segment.
            WAVUtil.startWrite(mMixVoiceFilePath);

//            ByteBuffer: save record voice data, except wav head data.
            for (int i = 0; i < mRecordFilePaths.size(); i++){
                FileInputStream mFileInputStream = new FileInputStream(mRecordFilePaths.get(i));
//                read record file data
                byte[] originData = new byte[mFileInputStream.available()];
                mFileInputStream.read(originData);
                mFileInputStream.close();
                byteBuffer.put(originData, 44, originData.length - 44);
            }

            // 如果沒有選擇BGM，只合成錄製的聲音
            if (TextUtils.isEmpty(mBGMPath)){
                // After the puts, position() is the total PCM length. flip sets the limit there
                // and rewinds, so get copies exactly those bytes.
                byte[] mixCacheData = new byte[byteBuffer.position()];
                byteBuffer.flip();
                byteBuffer.get(mixCacheData);

                WAVUtil.pushData(mixCacheData);
                WAVUtil.stopWrite();

                // 刪除已經合成的音頻文件
                FileUtils.deleteFile(Constant.LOCAL_VOICE_PATH);
                isBGMMixSucceed = true;
            }else{
                FileInputStream fileInputStream = new FileInputStream(mBGMPath);
//                read BGM file data
                byte[] bgmByte = new byte[fileInputStream.available()];
                fileInputStream.read(bgmByte);
                fileInputStream.close();

//                 如果BGM 不大於錄製的語音，BGM 循環分段合成
                if (bgmByte.length - 44 <= byteBuffer.position()){
                    byte[] newBgmByte = new byte[bgmByte.length - 44];
                    System.arraycopy(bgmByte, 44, newBgmByte, 0, newBgmByte.length);

                    byte[] mixCacheData = new byte[byteBuffer.position()];
                    byteBuffer.flip();
                    byteBuffer.get(mixCacheData);
                    // Walks the voice in L-byte chunks. Example with L=100 and V=250: at i=0 and
                    // i=1, bytes 0-99 and 100-199 mix with the full BGM. At i=2, 300 > 250, so the
                    // last 250 % 100 = 50 bytes, from offset 200, mix with the first 50 BGM bytes
                    // and the loop ends. When V is a multiple of L, the final chunk has 0 bytes.
                    for (int i = 0; ; i++){
                        DebugTool.warn("MediaPlayer:position:" + i
                                + ",newBgmByte.length * (position+1):" + newBgmByte.length * (i + 1)
                                + ",voiceByte.length:" + mixCacheData.length);
                        if (newBgmByte.length * (i+1) > mixCacheData.length){
                            /**組合錄製好的語音和BGM*/
                            byte[] voiceData = new byte[mixCacheData.length % newBgmByte.length];
                            byte[] tempBgmByte = new byte[mixCacheData.length % newBgmByte.length];
                            System.arraycopy(mixCacheData, newBgmByte.length * i, voiceData, 0, voiceData.length);
                            System.arraycopy(newBgmByte, 0, tempBgmByte, 0, tempBgmByte.length);
                            /**組合錄製好的語音和BGM*/
                            byte[] mixData = AudioMixer.mix(voiceData, tempBgmByte, 1F, 0.5F);

                            WAVUtil.pushData(mixData);
                            break;
                        }else{
                            byte[] voiceData = new byte[newBgmByte.length];
                            System.arraycopy(mixCacheData, voiceData.length * i, voiceData, 0, voiceData.length);
                            /**組合錄製好的語音和BGM*/
                            byte[] mixData = AudioMixer.mix(voiceData, newBgmByte, 1F, 0.5F);
                            WAVUtil.pushData(mixData);
                        }
                    }

//                    如果BGM 大於 錄製的語音，截取BGM 只合成1次
                }else{
                    byte[] mixCacheData = new byte[byteBuffer.position()];
                    byteBuffer.flip();
                    byteBuffer.get(mixCacheData);

                    // After get, position equals V, so the BGM payload is cut to the voice length;
                    // for example, V=1000 keeps BGM bytes 44-1043.
                    byte[] newBgmByte = new byte[byteBuffer.position()];
                    System.arraycopy(bgmByte, 44, newBgmByte, 0, newBgmByte.length);
                    /**組合錄製好的語音和BGM*/
                    byte[] mixData = AudioMixer.mix(mixCacheData, newBgmByte, 1F, 0.5F);

                    WAVUtil.pushData(mixData);
                }

                // Closes the mixed file for both BGM branches.
                WAVUtil.stopWrite();

                // 刪除已經合成的音頻文件
                FileUtils.deleteFile(Constant.LOCAL_VOICE_PATH);
                byteBuffer.clear();
                isBGMMixSucceed = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isBGMMixSucceed = false;
        } catch (IOException e) {
            e.printStackTrace();
            isBGMMixSucceed = false;
        }
        return isBGMMixSucceed;
    }

    public void stopPlayStatus(){
        // The preview BGM is released only while it is playing; a paused player is kept for the
        // next playVoiceAndBGM.
        if (mBGMPlayer != null && mBGMPlayer.isPlaying()){
            mBGMPlayer.stop();
            mBGMPlayer.release();
            mBGMPlayer = null;
        }

        // Each segment player is released and the list emptied, so the next preview builds new
        // players.
        if (mMediaPlayers != null && mMediaPlayers.size() > 0){
            for (int i = 0; i < mMediaPlayers.size(); i++){
                if (mMediaPlayers.get(i).isPlaying()){
                    mMediaPlayers.get(i).stop();
                }
                mMediaPlayers.get(i).release();
            }
            mMediaPlayers.clear();
        }
        isPlaying = false;
    }

    public void playVoiceAndBGM(){
        // Works as a toggle: a press during preview stops everything.
        if (isPlaying) {
            stopPlayStatus();
        }else{
            isPlaying = true;
            try {
//                 如果已經選擇BGM，播放BGM，在播放每一段錄制好的聲音
                if (!TextUtils.isEmpty(mBGMPath)){
                    if (mBGMPlayer == null){
                        mBGMPlayer = new MediaPlayer();
                        mBGMPlayer.setDataSource(mBGMPath);
                        // prepare() runs synchronously on the UI thread; looping and the 0.2
                        // volume apply to both channels.
                        mBGMPlayer.prepare();
                        mBGMPlayer.setLooping(true);
                        mBGMPlayer.setVolume(0.2F, 0.2F);
                        mBGMPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mBGMPlayer.start();
                            }
                        });
                    }else{
                        // Reuses a player kept from an earlier preview.
                        mBGMPlayer.start();
                    }
                }

                // One prepared player per segment, in recording order; segments play one after
                // another, not together.
                mMediaPlayers = new ArrayList<MediaPlayer>();
//                for this is play all record voice file data
                for (int i = 0; i < mRecordFilePaths.size(); i++){
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(mRecordFilePaths.get(i));
                    mediaPlayer.prepare();
                    mMediaPlayers.add(mediaPlayer);
                    // On completion, the finished player is found by identity and the next one is
                    // started. After the last segment, the BGM and all segment players are
                    // released and isPlaying is cleared, which ends the preview.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer elementMediaPlayer) {
                            for (int i = 0; i < mMediaPlayers.size(); i++){
                                if (mMediaPlayers.get(i) == elementMediaPlayer){
                                    DebugTool.warn("MediaPlayer:" + i);
                                    if (i != mMediaPlayers.size() - 1){
                                        mMediaPlayers.get(i+1).start();
                                    }else{
                                        // Stop BGM
                                        if (mBGMPlayer != null){
                                            mBGMPlayer.stop();
                                            mBGMPlayer.release();
                                            mBGMPlayer = null;
                                        }
                                        // Stop record media file
                                        for (int j = 0; j < mMediaPlayers.size(); j++){
                                            DebugTool.warn("MediaPlayer:release:"+j);
                                            mMediaPlayers.get(j).release();
                                        }
                                        mMediaPlayers.clear();
                                        isPlaying = false;
                                    }
                                    break;
                                }
                            }
                        }
                    });
                }

                // Only the first segment is started from a prepared callback; the completion chain
                // starts the rest.
                mMediaPlayers.get(0).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void checkLayoutStatus(){
        if (mRecordFilePaths.size() > 0){
            mRecordBtnLayout.setVisibility(View.VISIBLE);
        }else{
            mRecordBtnLayout.setVisibility(View.GONE);
        }
    }

    public void deleteRecordVoice(){
        // Removes the newest segment, so repeated presses delete segments from last to first. The
        // list must not be empty.
        boolean isDeleteSucceed =
                FileUtils.
                deleteFile(mRecordFilePaths.get(mRecordFilePaths.size() - 1));
        if (isDeleteSucceed){
            // Freeing time clears the timeout so recording can resume, and mRecordTimer is set to
            // what the view reports as the last remaining break.
            isRecordTimeOut = false;
            mBreakProgressView.removeLastBreakProgress();
            mRecordTimer = mBreakProgressView.getLastBreakProgress();
            mRecordFilePaths.remove(mRecordFilePaths.size() - 1);
        // if that delete file failure, not handler isRecordTimeOut status
        }else{
            ToastTool.showShort(this, R.string.cache_delete_fail_hint);
        }
    }

    public void pauseRecord(){
        // Clearing isRecordVoice ends the reader thread's loop, which then stops the AudioRecord
        // and closes the segment file.
        isRecordVoice = false;
        mRecordImg.setImageResource(R.mipmap.record_voice_start);
        // Marks a break at the current position on the progress view.
        mBreakProgressView.addBreakProgress(mBreakProgressView.getCurrentProgress());
        // On timeout the timer has already cancelled itself. A background thread zeroes the
        // per-segment counter after a 10 ms delay, one timer period, and then posts it to the UI.
        if (!isRecordTimeOut && mTimer != null){
            mTimer.cancel();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(10);
                    mBreakRecordTimer = 0;
                    runOnUiThread(mProgressUploadRunnable);
                }
            }).start();
        }
    }

    public void record(final String filePath){
            // A second ACTION_DOWN during recording is ignored.
            if (isRecordVoice) {
                return;
            }

            // After the 60 s limit, new presses only show a toast until deleteRecordVoice clears
            // the flag.
            if (isRecordTimeOut) {
                ToastTool.showShort(this, R.string.personal_show_record_voice_out_timer);
            }else {
                isRecordVoice = true;
                isRecording = false;
                try {
                    mRecordImg.setImageResource(R.mipmap.record_voice_stop);
                    mTimer = new Timer();
                    // The local copy lets the task cancel its own timer even after mTimer is
                    // replaced.
                    final Timer timer = mTimer;
                    mBreakRecordTimer = 0;

                    // Starts at once and ticks every 10 ms on the Timer thread. mRecordTimer is
                    // the total over all segments and mBreakRecordTimer counts the current one, so
                    // the 60000 ms limit is 6000 ticks in total.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Record file limited 60s
                            if (mRecordTimer >= MAX_RECORD_TIME) {
                                // At the limit, the timer stops, zeroes the total, sets
                                // isRecordTimeOut, then pauses and updates the layout on the UI
                                // thread.
                                timer.cancel();
                                mRecordTimer = 0;
                                isRecordTimeOut = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pauseRecord();
                                        checkLayoutStatus();
                                    }
                                });
                            }else{
                                // Counts only while isRecordVoice is set, so ticks after a release
                                // add nothing.
                                if (isRecordVoice) {
                                    mRecordTimer += 10;
                                    mBreakRecordTimer += 10;
                                    runOnUiThread(mProgressUploadRunnable);
                                }

                                // Tests the total count; for example, 1010 ms in total sets it.
                                if (mRecordTimer > 1000) {
                                    isRecording = true;
                                }
                            }
                        }
                    }, 0, 10);

                    int mAudioSource = MediaRecorder.AudioSource.MIC;
                    // 44100 Hz, 16 (AudioFormat.CHANNEL_IN_MONO) and 2 (ENCODING_PCM_16BIT) give
                    // mono 16-bit PCM, the format the mix step relies on.
                    int bufferSizeInBytes = AudioRecord.getMinBufferSize(44100, 16, 2);
                    final AudioRecord audioRecord = new AudioRecord(mAudioSource, 44100, 16, 2, bufferSizeInBytes);
                    audioRecord.startRecording();

                    // The path is listed before any data arrives, so a release can delete it even
                    // after a very short press.
                    mRecordFilePaths.add(filePath);
                    WAVUtil.startWrite(filePath);
                 /*
                 開啟線程讀取錄音數據，
                 並寫入錄音文件
                 */
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each 4096-byte block is filled completely before it is written; a
                            // negative read, which is an error code, leaves the block short and
                            // ends capture.
                            byte[] buffer = new byte[4096];
                            // Checked once per block, so a block in progress finishes after a
                            // pause before the loop exits.
                            while (isRecordVoice) {

                                try {
                                    int offset = 0;
                                    while (offset < buffer.length) {
                                        int read = audioRecord.read(buffer, offset, buffer.length - offset);
                                        if (read < 0) break;
                                        offset += read;
                                    }
                                    if (offset < buffer.length) break;

                                    WAVUtil.pushData(buffer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                // Runs on this thread after the loop, so the file is closed only
                                // after its last block is written.
                                audioRecord.stop();
                                audioRecord.release();
                                WAVUtil.stopWrite();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                } catch (Exception e) {
                    // e.g. the microphone is denied: nothing records, so the release has nothing
                    // to end.
                    isRecordVoice = false;
                    // mTimer is cancelled because it starts before the recorder. The segment path
                    // is added only after startRecording, so if the recorder fails to open, no
                    // path was added.
                    mTimer.cancel();
                    mRecordImg.setImageResource(R.mipmap.record_voice_start);
                    isRecording = false;
                    e.printStackTrace();
                }
            }
    }

}
