/*
 * Events the multitrack studio model reports, many of them naming the AudioTrackType they concern:
 * track activation, S and M changes, adding and removing a track, accompaniment length and decoded
 * samples, recording start, stop and progress, clip cut, delete and move results with a file path,
 * audition playback, reset, headset and loading state. RecordingStudioViewImpl has the same
 * methods plus onLoadMusicDurationError, onRecordingMaxTime and onResetDataError.
 */
package com.melreto.social.main.recordingstudio.impl;

import com.melreto.social.main.recordingstudio.model.bean.AudioTrackType;

import java.util.ArrayList;

/**
 * Callbacks of the recording studio model (RecordingStudioModel); the presenter receives them.
 */
public interface RecordingStudioModelImpl {

    void onChangeActivateAudioTrack(AudioTrackType audioTrackType, boolean isActivate);

    void onChangeAudioTrackS(AudioTrackType audioTrackType, boolean isSingle);

    void onChangeAudioTrackM(ArrayList<AudioTrackType> audioTrackTypeArrayList);

    void onChangeAudioTrackMToast(String toast);

    void onAddAudioTrackFinish();

    void onRemoveAudioTrackFinish();

    void onLoadMusicDurationFinish(long musicDuration);

    void onLoadAccompanyDataFinish(String loadPath, short[] data);

    void onLoadAccompanyDataError(String error);

    void onNotAudioPermission();

    void onStartRecord(AudioTrackType audioTrackType, String path, long startPosition);

    void onStopRecord(long recordTime);

    /**
     * Unlike onStopRecord, this stop also hands over a short[] data array along with the time.
     */
    void onStopRecordMax(short[] data, long recordTime);

    void onRecordError(String error);

    void onRecordingTime(short[] data, long recordTime);

    void onCutMusicFinish(AudioTrackType audioTrackType, String path);

    /**
     * Takes no arguments, while the delete error names its track and the move error passes a
     * message.
     */
    void onCutMusicError();

    void onDeleteMusicFinish(AudioTrackType audioTrackType, String path);

    void onDeleteMusicError(AudioTrackType audioTrackType);

    void onMoveMusicFinish(AudioTrackType audioTrackType, String path);

    void onMoveMusicError(String error);

    void onAuditionStop();

    void onAuditionStopMax();

    void onAuditionPlayError(String error);

    void onAuditionPlayFinish();

    void onAuditionPlayProgress(long progress);

    void onResetDataFinish();

    void onWiredHeadsetOn(boolean isWiredHeadsetOn);

    void onShowLoadingView(boolean isLoading);
}
