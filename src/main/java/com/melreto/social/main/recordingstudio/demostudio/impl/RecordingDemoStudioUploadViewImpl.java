/*
 * Callbacks the demo upload presenter calls, one for each RecordingDemoStudioUploadModelImpl event
 * with the same argument types. The mix callbacks share an isUpload flag between success and
 * failure, so one screen can tell the two kinds of mix apart.
 */
package com.melreto.social.main.recordingstudio.demostudio.impl;

/**
 * The demo upload screen as its presenter sees it.
 */
public interface RecordingDemoStudioUploadViewImpl {

    void onLoadMusicDurationFinish(long maxDuration);

    void onLoadMusicDurationError(String message);

    void onAuditionStop();

    void onAuditionStopMax();

    void onAuditionPlayError(String message);

    void onAuditionPlayFinish();

    void onAuditionPlayProgress(long playTime);

    void onAudioCombineFinish(boolean isUpload, String path);

    void onAudioCombineProgress(int progress);

    void onAudioCombineError(boolean isUpload, String message);

    void onAddUploadTaskFinish();

    void onAddUploadTaskError(String message);

    void onShowLoadingView(boolean isShow);
}
