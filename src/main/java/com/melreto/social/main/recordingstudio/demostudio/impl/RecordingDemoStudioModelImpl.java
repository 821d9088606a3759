/*
 * Events the demo recording model reports: headset state, accompaniment length and decoded path,
 * record start, stop and error, running time with the latest short[] buffer, missing audio
 * permission, reset, and loading state. Its methods match RecordingDemoStudioViewImpl one for one.
 */
package com.melreto.social.main.recordingstudio.demostudio.impl;

/**
 * Callbacks of the demo recording model (RecordingDemoStudioModel); the presenter receives them.
 */
public interface RecordingDemoStudioModelImpl {

    void onWiredHeadsetOn(boolean isConnect);

    void onLoadMusicDurationFinish(long musicDuration);

    void onLoadMusicDurationError(String msg);

    void onLoadAccompanyDataFinish(String accompanyPath);

    void onLoadAccompanyDataError(String msg);

    void onStartRecord(String recordPath, long recordingTime);

    void onStopRecord(long recordingTime);

    void onRecordError(String msg);

    void onRecordingTime(short[] buffer, long recordingTime);

    void onNotAudioPermission();

    void onResetDataFinish();

    void onShowLoadingView(boolean isShow);
}
