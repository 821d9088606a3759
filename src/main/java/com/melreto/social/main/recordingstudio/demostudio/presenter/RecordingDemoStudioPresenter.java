/*
 * Connects the demo-studio recording screen to its model: each public request is forwarded to
 * mModel, and each callback the model reports through RecordingDemoStudioModelImpl is passed
 * unchanged to mDataView. The constructor hands this presenter to the model, so the presenter is
 * both the caller and the listener. checkHeadset, getMusicDuration and getAccompanyData also pass
 * it with each call. No state is kept here beyond the model reference; recording status lives in
 * the model and is read back through isRecording.
 */
package com.melreto.social.main.recordingstudio.demostudio.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.recordingstudio.demostudio.impl.RecordingDemoStudioModelImpl;
import com.melreto.social.main.recordingstudio.demostudio.impl.RecordingDemoStudioViewImpl;
import com.melreto.social.main.recordingstudio.demostudio.model.RecordingDemoStudioModel;

public class RecordingDemoStudioPresenter extends BasePresenter<RecordingDemoStudioViewImpl> implements RecordingDemoStudioModelImpl {
    /**
     * Created once in the constructor and never replaced, so every request goes to the same model
     * instance.
     */
    private RecordingDemoStudioModel mModel;

    public RecordingDemoStudioPresenter() {
        super();
        mModel = new RecordingDemoStudioModel(this);
    }

    public void checkHeadset() {
        mModel.checkHeadset(this);
    }

    public void getMusicDuration(String musicPath) {
        mModel.getMusicDuration(musicPath, this);
    }

    public void getAccompanyData(String musicPath) {
        mModel.getAccompanyData(musicPath, this);
    }

    public void changeRecord(long lastRecordingTime) {
        mModel.changeRecordStatus(lastRecordingTime);
    }

    public void releaseRecord() {
        mModel.releaseRecord();
    }

    public void pauseAllStatus(){
        mModel.pauseAllStatus();
    }

    public boolean isRecording() {
        return mModel.isRecording();
    }

    public void resetRecord() {
        mModel.resetRecord();
    }

    @Override
    public void onWiredHeadsetOn(boolean isConnect) {
        // mDataView, inherited from BasePresenter, is used here without a check, so it must be set
        // before the model reports any result.
        mDataView.onWiredHeadsetOn(isConnect);
    }

    @Override
    public void onLoadMusicDurationFinish(long musicDuration) {
        mDataView.onLoadMusicDurationFinish(musicDuration);
    }

    @Override
    public void onLoadMusicDurationError(String msg) {
        mDataView.onLoadMusicDurationError(msg);
    }

    @Override
    public void onLoadAccompanyDataFinish(String accompanyPath) {
        mDataView.onLoadAccompanyDataFinish(accompanyPath);
    }

    @Override
    public void onLoadAccompanyDataError(String msg) {
        mDataView.onLoadAccompanyDataError(msg);
    }

    @Override
    public void onStartRecord(String recordPath, long recordingTime) {
        mDataView.onStartRecord(recordPath, recordingTime);
    }

    @Override
    public void onStopRecord(long recordingTime) {
        mDataView.onStopRecord(recordingTime);
    }

    @Override
    public void onRecordError(String msg) {
        mDataView.onRecordError(msg);
    }

    @Override
    public void onRecordingTime(short[] buffer, long recordingTime) {
        // The sample buffer is handed on as the same array reference, together with the elapsed
        // recording time.
        mDataView.onRecordingTime(buffer, recordingTime);
    }

    @Override
    public void onNotAudioPermission() {
        mDataView.onNotAudioPermission();
    }

    @Override
    public void onResetDataFinish() {
        mDataView.onResetDataFinish();
    }

    @Override
    public void onShowLoadingView(boolean isShow) {
        mDataView.onShowLoadingView(isShow);
    }
}
