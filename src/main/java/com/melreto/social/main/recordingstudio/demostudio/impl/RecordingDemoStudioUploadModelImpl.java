/*
 * Events the demo upload model reports: accompaniment length, audition playback (stop, max stop,
 * error, finish and progress), mixing progress and result, upload task queueing, and loading
 * state. Its methods match RecordingDemoStudioUploadViewImpl one for one.
 */
package com.melreto.social.main.recordingstudio.demostudio.impl;

/**
 * Callbacks of the demo upload model (RecordingDemoStudioUploadModel); the presenter receives them.
 */
public interface RecordingDemoStudioUploadModelImpl {

    void onLoadMusicDurationFinish(long musicDuration);

    void onLoadMusicDurationError(String msg);

    void onAuditionStop();

    void onAuditionStopMax();

    void onAuditionPlayError(String msg);

    void onAuditionPlayFinish();

    void onAuditionPlayProgress(long auditionProgress);

    void onAudioCombineFinish(boolean isUpload, String combineAudioPath);

    void onAudioCombineProgress(int progress);

    void onAudioCombineError(boolean isUpload, String msg);

    void onAddUploadTaskFinish();

    void onAddUploadTaskError(String msg);

    void onShowLoadingView(boolean isShow);
}
