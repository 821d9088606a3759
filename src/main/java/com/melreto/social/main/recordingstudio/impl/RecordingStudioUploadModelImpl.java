/*
 * Events the studio upload model reports: accompaniment length, audition playback, mix result with
 * its isUpload flag, upload task queueing, and loading state. Unlike
 * RecordingDemoStudioUploadModelImpl it has no mix progress event; RecordingStudioUploadViewImpl
 * adds onAddCover and onAudioCombineProgress.
 */
package com.melreto.social.main.recordingstudio.impl;

/**
 * Callbacks of the recording studio upload model (RecordingStudioUploadModel); the presenter
 * receives them.
 */
public interface RecordingStudioUploadModelImpl {

    void onLoadMusicDurationFinish(long duration);

    void onLoadMusicDurationError(String msg);

    void onAuditionStop();

    void onAuditionStopMax();

    void onAuditionPlayError(String msg);

    void onAuditionPlayFinish();

    void onAuditionPlayProgress(long progress);

    void onAudioCombineFinish(boolean isUpload, String combinePath);

    void onAudioCombineError(boolean isUpload, String msg);

    void onAddUploadTaskFinish();

    void onAddUploadTaskError(String msg);

    void onShowLoadingView(boolean isShow);
}
