/*
 * Sits between the recording studio screen and RecordingStudioModel. View requests become model
 * calls, and the model's callbacks arrive here through RecordingStudioModelImpl and go to
 * mDataView, the view field inherited from BasePresenter. The presenter holds no state beyond the
 * model reference and changes no argument or result on the way through. Track and music-loading
 * requests pass this as the callback target, while record, audition and editing requests pass only
 * their values. Each callback calls mDataView with no null check, so a view must be bound whenever
 * the model reports.
 */
package com.melreto.social.main.recordingstudio.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.recordingstudio.impl.RecordingStudioModelImpl;
import com.melreto.social.main.recordingstudio.impl.RecordingStudioViewImpl;
import com.melreto.social.main.recordingstudio.model.RecordingStudioModel;
import com.melreto.social.main.recordingstudio.model.bean.AudioTrackType;

import java.util.ArrayList;

/**
 * Relays the recording studio screen's requests to the model, and the model's callbacks to the
 * bound view unchanged. The presenter is itself the model's callback target.
 */
public class RecordingStudioPresenter extends BasePresenter<RecordingStudioViewImpl> implements RecordingStudioModelImpl {
    /**
     * Created once in the constructor and never replaced, so every request and both status queries
     * reach the same model instance.
     */
    private RecordingStudioModel mModel;

    /**
     * super() runs before the model is built, and the model receives this at construction, so it
     * holds its callback target before any request reaches it.
     */
    public RecordingStudioPresenter() {
        super();
        // The model opens the microphone thread at once, so the presenter is built on the UI
        // thread (the model's Handler binds to it).
        mModel = new RecordingStudioModel(this);
    }

    public void initData(String audioTrack1Path, String audioTrack2Path) {
        mModel.initData(audioTrack1Path, audioTrack2Path);
    }

    /**
     * Like the eight methods after it, this passes this along with the request, naming the
     * presenter as the target for that call's result.
     */
    public void checkHeadset() {
        mModel.checkHeadset(this);
    }

    public void getMusicDuration(String musicPath) {
        mModel.getMusicDuration(musicPath, this);
    }

    public void getAccompanyData(String musicPath) {
        mModel.getAccompanyData(musicPath, this);
    }

    public void activateAudioTrack(AudioTrackType audioTrackType) {
        mModel.activateAudioTrack(audioTrackType, this);
    }

    public void changeAudioTrackS(AudioTrackType audioTrackType) {
        mModel.changeAudioTrackS(audioTrackType, this);
    }

    public void changeAudioTrackM(AudioTrackType audioTrackType) {
        mModel.changeAudioTrackM(audioTrackType, this);
    }

    public void coloseAudioTrackS(AudioTrackType audioTrackType) {
        mModel.coloseAudioTrackS(audioTrackType, this);
    }

    public void addAudioTrack() {
        mModel.addAudioTrack(this);
    }

    public void removeAudioTrack() {
        mModel.removeAudioTrack(this);
    }

    /**
     * The view-facing name differs from the model's changeRecordStatus: it starts or stops a take
     * at the pointer position (ms).
     */
    public void changeRecord(long lastRecordingTime) {
        // From here through releaseRecord, requests pass only values, with no callback reference.
        mModel.changeRecordStatus(lastRecordingTime);
    }

    public void changeAudition(long startTime) {
        mModel.changeAudition(startTime);
    }

    public void resetAudition(long startTime) {
        mModel.resetAudition(startTime);
    }

    public void resetStopAudition() {
        mModel.resetStopAudition();
    }

    public void editJumpPosition(long startTime, long endTime) {
        mModel.editJumpPosition(startTime, endTime);
    }

    /**
     * The old start/end pair comes before the new pair, and the model receives them in that same
     * order. All four are long, so the compiler will not catch pairs swapped at a call site.
     */
    public void changeMusicPosition(long oldStartTime, long oldEndTime, long newStartTime, long newEndTime) {
        mModel.changeMusicPosition(oldStartTime, oldEndTime, newStartTime, newEndTime);
    }

    public void moveMusic() {
        mModel.moveMusic();
    }

    public void deleteMusic(AudioTrackType audioTrackType, long startTime, long endTime) {
        mModel.deleteMusic(audioTrackType, startTime, endTime);
    }

    public void pauseAllStatus() {
        mModel.pauseAllStatus();
    }

    public void resetRecord() {
        mModel.resetRecord();
    }

    public void releaseRecord() {
        mModel.releaseRecord();
    }

    /**
     * Returns at once from the model, with no callback involved.
     */
    public boolean isRecording() {
        return mModel.isRecording();
    }

    public boolean isAuditionPlaying() {
        return mModel.isAuditionPlaying();
    }

    /**
     * From here on each callback forwards its arguments to the view unchanged and in the same
     * order.
     */
    @Override
    public void onChangeActivateAudioTrack(AudioTrackType audioTrackType, boolean isActivate) {
        mDataView.onChangeActivateAudioTrack(audioTrackType, isActivate);
    }

    @Override
    public void onChangeAudioTrackS(AudioTrackType audioTrackType, boolean isSingle) {
        mDataView.onChangeAudioTrackS(audioTrackType, isSingle);
    }

    @Override
    public void onChangeAudioTrackM(ArrayList<AudioTrackType> audioTrackTypeArrayList) {
        mDataView.onChangeAudioTrackM(audioTrackTypeArrayList);
    }

    @Override
    public void onChangeAudioTrackMToast(String toast) {
        mDataView.onChangeAudioTrackMToast(toast);
    }

    @Override
    public void onAddAudioTrackFinish() {
        mDataView.onAddAudioTrackFinish();
    }

    @Override
    public void onRemoveAudioTrackFinish() {
        mDataView.onRemoveAudioTrackFinish();
    }

    @Override
    public void onLoadMusicDurationFinish(long musicDuration) {
        mDataView.onLoadMusicDurationFinish(musicDuration);
    }

    /**
     * loadPath travels with the data, so the view can match the result to the path it asked for.
     */
    @Override
    public void onLoadAccompanyDataFinish(String loadPath, short[] data) {
        mDataView.onLoadAccompanyDataFinish(loadPath, data);
    }

    @Override
    public void onLoadAccompanyDataError(String error) {
        mDataView.onLoadAccompanyDataError(error);
    }

    @Override
    public void onNotAudioPermission() {
        mDataView.onNotAudioPermission();
    }

    @Override
    public void onStartRecord(AudioTrackType audioTrackType, String path, long startPosition) {
        mDataView.onStartRecord(audioTrackType, path, startPosition);
    }

    @Override
    public void onStopRecord(long recordTime) {
        mDataView.onStopRecord(recordTime);
    }

    /**
     * Differs from onStopRecord by also carrying a short[] of samples along with the time.
     */
    @Override
    public void onStopRecordMax(short[] data, long recordTime) {
        mDataView.onStopRecordMax(data, recordTime);
    }

    @Override
    public void onRecordError(String error) {
        mDataView.onRecordError(error);
    }

    /**
     * Live samples arrive as short[], the form that VoiceFrequencyInfo.addData appends to a clip's
     * waveform.
     */
    @Override
    public void onRecordingTime(short[] data, long recordTime) {
        mDataView.onRecordingTime(data, recordTime);
    }

    @Override
    public void onCutMusicFinish(AudioTrackType audioTrackType, String path) {
        mDataView.onCutMusicFinish(audioTrackType, path);
    }

    @Override
    public void onCutMusicError() {
        mDataView.onCutMusicError();
    }

    @Override
    public void onDeleteMusicFinish(AudioTrackType audioTrackType, String path) {
        mDataView.onDeleteMusicFinish(audioTrackType, path);
    }

    @Override
    public void onDeleteMusicError(AudioTrackType audioTrackType) {
        mDataView.onDeleteMusicError(audioTrackType);
    }

    @Override
    public void onMoveMusicFinish(AudioTrackType audioTrackType, String path) {
        mDataView.onMoveMusicFinish(audioTrackType, path);
    }

    @Override
    public void onMoveMusicError(String error) {
        mDataView.onMoveMusicError(error);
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
    public void onAuditionPlayError(String error) {
        mDataView.onAuditionPlayError(error);
    }

    @Override
    public void onAuditionPlayFinish() {
        mDataView.onAuditionPlayFinish();
    }

    @Override
    public void onAuditionPlayProgress(long progress) {
        mDataView.onAuditionPlayProgress(progress);
    }

    @Override
    public void onResetDataFinish() {
        mDataView.onResetDataFinish();
    }

    @Override
    public void onWiredHeadsetOn(boolean isWiredHeadsetOn) {
        mDataView.onWiredHeadsetOn(isWiredHeadsetOn);
    }

    /**
     * Passed on like the rest. The presenter keeps no count of overlapping loads, so each show or
     * hide reaches the view as it comes.
     */
    @Override
    public void onShowLoadingView(boolean isLoading) {
        mDataView.onShowLoadingView(isLoading);
    }
}
