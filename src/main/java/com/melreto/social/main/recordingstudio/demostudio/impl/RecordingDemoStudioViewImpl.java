/*
 * Callbacks the demo recording presenter calls, one for each RecordingDemoStudioModelImpl event
 * with the same argument types. onRecordingTime comes with the newest short[] buffer as well as
 * the time, while onStopRecord carries only the time.
 */
package com.melreto.social.main.recordingstudio.demostudio.impl;

/**
 * The demo recording screen as its presenter sees it.
 */
public interface RecordingDemoStudioViewImpl {

    void onWiredHeadsetOn(boolean isOn);

    void onLoadMusicDurationFinish(long musicDuration);

    void onLoadMusicDurationError(String msg);

    void onLoadAccompanyDataFinish(String accompanyPath);

    void onLoadAccompanyDataError(String msg);

    void onStartRecord(String recordPath, long startAudioTime);

    void onStopRecord(long recordingTime);

    void onRecordError(String msg);

    void onRecordingTime(short[] buffer, long recordingTime);

    void onNotAudioPermission();

    void onResetDataFinish();

    void onShowLoadingView(boolean isShow);
}
