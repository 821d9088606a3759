/*
 * Sits between the upload-stage view and RecordingStudioUploadModel, passing requests down and
 * callbacks up without changing any value. Audition and combine requests carry three sources in
 * one fixed order, each path paired with its volume: bgPath, audioTrackPath and tidalPatPath.
 * Every callback calls mDataView with no null check, so a view must be bound while the model can
 * still report.
 */
package com.melreto.social.main.recordingstudio.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.recordingstudio.impl.RecordingStudioUploadModelImpl;
import com.melreto.social.main.recordingstudio.impl.RecordingStudioUploadViewImpl;
import com.melreto.social.main.recordingstudio.model.RecordingStudioUploadModel;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;

/**
 * Upload-stage presenter of the recording studio. It forwards audition, combine and upload
 * requests to the model and relays every model callback to the bound view without change.
 */
public class RecordingStudioUploadPresenter extends BasePresenter<RecordingStudioUploadViewImpl> implements RecordingStudioUploadModelImpl {
    /**
     * Built once in the constructor with this as its callback target. All requests and the
     * isAuditionPlaying query go through it.
     */
    private RecordingStudioUploadModel mUploadModel;

    public RecordingStudioUploadPresenter() {
        super();
        mUploadModel = new RecordingStudioUploadModel(this);
    }

    /**
     * 改变试听 (play or pause at the given position, ms)
     */
    public void changeAudition(long currentPlayPosition, String bgPath, float bgVolume, String audioTrackPath,
                               float audioTrackVolume, String tidalPatPath, float tidalPatVolume) {
        // No flag is passed, so whether this call plays or pauses is decided inside the model.
        mUploadModel.changeAudition(currentPlayPosition, bgPath, bgVolume, audioTrackPath, audioTrackVolume,
                tidalPatPath, tidalPatVolume);
    }

    /**
     * 改变试听, with an explicit on/off flag
     */
    public void changeAudition(boolean isAudition, long currentPlayPosition, String bgPath, float bgVolume,
                               String audioTrackPath, float audioTrackVolume, String tidalPatPath, float tidalPatVolume) {
        // Uses the same path/volume order as the other overload. Only the leading isAudition flag
        // differs.
        mUploadModel.changeAudition(isAudition, currentPlayPosition, bgPath, bgVolume, audioTrackPath,
                audioTrackVolume, tidalPatPath, tidalPatVolume);
    }

    /**
     * 合成音乐: results come back through onAudioCombineFinish or onAudioCombineError with the
     * isUpload flag.
     */
    public void combineAudio(boolean isUpload, RecordingStudioInformationBean recordingStudioInformationBean,
                             String bgPath, float bgVolume, String audioTrackPath, float audioTrackVolume,
                             String tidalPatPath, float tidalPatVolume) {
        mUploadModel.combineAudio(isUpload, recordingStudioInformationBean, bgPath, bgVolume, audioTrackPath,
                audioTrackVolume, tidalPatPath, tidalPatVolume);
    }

    /**
     * isSaveToLocal is passed to the model unchanged. This presenter neither checks keywords nor
     * uploads anything itself.
     */
    public void checkKeywordAndUpload(boolean isSaveToLocal, RecordingStudioInformationBean recordingStudioInformationBean) {
        mUploadModel.checkKeywordAndUpload(isSaveToLocal, recordingStudioInformationBean);
    }

    public boolean isAuditionPlaying() {
        return mUploadModel.isAuditionPlaying();
    }

    /**
     * Nothing is stored here; the limit is kept only in the model.
     */
    public void setMaxRecordTime(long maxRecordTime) {
        mUploadModel.setMaxRecordTime(maxRecordTime);
    }

    public void stopAudition() {
        mUploadModel.stopAudition();
    }

    /**
     * The callbacks below form the RecordingStudioUploadModelImpl side, and each forwards its
     * arguments to the view in the same order.
     */
    @Override
    public void onLoadMusicDurationFinish(long duration) {
        mDataView.onLoadMusicDurationFinish(duration);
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
    public void onAuditionPlayProgress(long progress) {
        mDataView.onAuditionPlayProgress(progress);
    }

    /**
     * isUpload comes back with the result, so the view can tell a combine meant for upload apart
     * from other combines.
     */
    @Override
    public void onAudioCombineFinish(boolean isUpload, String combinePath) {
        mDataView.onAudioCombineFinish(isUpload, combinePath);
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
