/*
 * Callbacks the studio upload presenter calls: the model's events with the same argument types,
 * plus onAddCover and onAudioCombineProgress, which RecordingStudioUploadModelImpl does not
 * declare.
 */
package com.melreto.social.main.recordingstudio.impl;

/**
 * The recording studio upload screen as its presenter sees it.
 */
public interface RecordingStudioUploadViewImpl {

    /**
     * Receives a file path; it has no counterpart among the model's callbacks.
     */
    void onAddCover(String filePath);

    void onLoadMusicDurationFinish(long duration);

    void onLoadMusicDurationError(String msg);

    void onAuditionStop();

    void onAuditionStopMax();

    void onAuditionPlayError(String msg);

    void onAuditionPlayFinish();

    void onAuditionPlayProgress(long progress);

    void onAudioCombineProgress(int progress);

    void onAudioCombineFinish(boolean isUpload, String combinePath);

    void onAudioCombineError(boolean isUpload, String msg);

    void onAddUploadTaskFinish();

    void onAddUploadTaskError(String msg);

    void onShowLoadingView(boolean isShow);
}
