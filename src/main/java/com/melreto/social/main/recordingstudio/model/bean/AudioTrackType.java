package com.melreto.social.main.recordingstudio.model.bean;

/**
 * The studio's audio tracks: AUDIO_TRACK is the accompaniment (beat), AUDIO_TRACK_1 and
 * AUDIO_TRACK_2 the two vocal tracks.
 */
public enum AudioTrackType {
    AUDIO_TRACK,
    AUDIO_TRACK_1,
    AUDIO_TRACK_2;

    /**
     * Number of tracks; muting this many means every track is muted.
     */
    public static int getTypeCount() {
        return values().length;
    }
}
