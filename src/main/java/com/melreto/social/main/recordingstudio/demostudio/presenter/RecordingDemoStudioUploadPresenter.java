/*
 * Connects the demo-studio upload screen to RecordingDemoStudioUploadModel. Audition, mixing,
 * time-limit and upload requests are forwarded unchanged to mUploadModel. Every result the model
 * reports through RecordingDemoStudioUploadModelImpl is relayed unchanged to mDataView. The
 * constructor passes this presenter to the model as its listener, so results reach the view only
 * through the overrides below. No state is kept here; whether audition is playing is read back
 * from the model through isAuditionPlaying.
 */
package com.melreto.social.main.recordingstudio.demostudio.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.recordingstudio.demostudio.impl.RecordingDemoStudioUploadModelImpl;
import com.melreto.social.main.recordingstudio.demostudio.impl.RecordingDemoStudioUploadViewImpl;
import com.melreto.social.main.recordingstudio.demostudio.model.RecordingDemoStudioUploadModel;
import com.melreto.social.main.recordingstudio.demostudio.model.bean.RecordingDemoBean;

public class RecordingDemoStudioUploadPresenter extends BasePresenter<RecordingDemoStudioUploadViewImpl> implements RecordingDemoStudioUploadModelImpl {
    /**
     * Built once in the constructor with this presenter as listener, and never replaced.
     */
    private RecordingDemoStudioUploadModel mUploadModel;

    public RecordingDemoStudioUploadPresenter() {
        super();
        mUploadModel = new RecordingDemoStudioUploadModel(this);
    }
    /**
     * LoadData
     * @param bgmPath
     */
    public void loadData(String bgmPath) {
        mUploadModel.loadData(bgmPath);
    }
    /**
     * 改变试听
     * @param bgmStartTime
     * @param bgmPath
     * @param bgmVolume
     * @param audioTrackPath
     * @param audioTrackVolume
     */
    public void changeAudition(long bgmStartTime, String bgmPath, float bgmVolume, String audioTrackPath, float audioTrackVolume) {
        // Carries no play-or-stop flag, unlike the overload below; all arguments go to the model
        // exactly as given.
        mUploadModel.changeAudition(bgmStartTime, bgmPath, bgmVolume, audioTrackPath, audioTrackVolume );
    }
    /**
     * 改变试听
     * @param isAudition
     * @param bgmStartTime
     * @param bgmPath
     * @param bgmVolume
     * @param audioTrackPath
     * @param audioTrackVolume
     */
    public void changeAudition(boolean isAudition, long bgmStartTime, String bgmPath, float bgmVolume, String audioTrackPath, float audioTrackVolume) {
        mUploadModel.changeAudition(isAudition, bgmStartTime,bgmPath, bgmVolume, audioTrackPath, audioTrackVolume);
    }
    /**
     * 合成音乐
     * @param isUpload
     * @param musicInfo
     * @param bgmPath
     * @param bgmVolume
     * @param audioTrackPath
     * @param audioTrackVolume
     */
    public void combineAudio(boolean isUpload, RecordingDemoBean musicInfo, String bgmPath, float bgmVolume, String audioTrackPath, float audioTrackVolume ){
        // musicInfo is passed as the same object reference, so any change the model makes to it is
        // visible to the caller.
        mUploadModel.combineAudio(isUpload, musicInfo, bgmPath, bgmVolume, audioTrackPath, audioTrackVolume);
    }
    /**
     * 判断当前是否正在试听
     * @return
     */
    public boolean isAuditionPlaying() {
        return mUploadModel.isAuditionPlaying();
    }
    /**
     * Set Max Record Time
     * @param maxRecordTime
     */
    public void setMaxRecordTime(long maxRecordTime) {
        mUploadModel.setMaxRecordTime(maxRecordTime);
    }
    /**
     * 停止试听
     */
    public void stopAudition() {
        mUploadModel.stopAudition();
    }
    /**
     * 检测关键词
     * @param isSaveToLocal
     * @param musicInfo
     */
    public void checkKeywordAndUpload(boolean isSaveToLocal, RecordingDemoBean musicInfo){
        // The model receives both values unchanged; upload results reach the view through the
        // onAddUploadTaskFinish and onAddUploadTaskError overrides below.
        mUploadModel.checkKeywordAndUpload(isSaveToLocal, musicInfo);
    }

    @Override
    public void onLoadMusicDurationFinish(long musicDuration) {
        // mDataView comes from BasePresenter and is used without a check, so the view must be set
        // before the model reports any result.
        mDataView.onLoadMusicDurationFinish(musicDuration);
    }

    @Override
    public void onLoadMusicDurationError(String msg) {
        mDataView.onLoadMusicDurationError(msg);
    }

    @Override
    public void onAuditionStop() {
        mDataView.onAuditionStop();
    }

    @Override
    public void onAuditionStopMax() {
        mDataView.onAuditionStopMax();
    }

    @Override
    public void onAuditionPlayError(String msg) {
        mDataView.onAuditionPlayError(msg);
    }

    @Override
    public void onAuditionPlayFinish() {
        mDataView.onAuditionPlayFinish();
    }

    @Override
    public void onAuditionPlayProgress(long auditionProgress) {
        mDataView.onAuditionPlayProgress(auditionProgress);
    }

    @Override
    public void onAudioCombineFinish(boolean isUpload, String combineAudioPath) {
        // isUpload is passed back with both the finish and the error combine callbacks, exactly as
        // the model supplied it.
        mDataView.onAudioCombineFinish(isUpload, combineAudioPath);
    }

    @Override
    public void onAudioCombineProgress(int progress) {
        mDataView.onAudioCombineProgress(progress);
    }

    @Override
    public void onAudioCombineError(boolean isUpload, String msg) {
        mDataView.onAudioCombineError(isUpload, msg);
    }

    @Override
    public void onAddUploadTaskFinish() {
        mDataView.onAddUploadTaskFinish();
    }

    @Override
    public void onAddUploadTaskError(String msg) {
        mDataView.onAddUploadTaskError(msg);
    }

    @Override
    public void onShowLoadingView(boolean isShow) {
        mDataView.onShowLoadingView(isShow);
    }
}
