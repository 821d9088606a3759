package com.melreto.social.video;

/**
 * The course of MelretoAudio.wavePlayStart, told on the playing thread.
 */
public interface WavePlayListener {

    void onPlayEvent();

    void onPauseEvent();

    void onResumeEvent();

    /**
     * The stop, at the end of the tracks or by wavePlayStop.
     */
    void onStopEvent();

    void onErrorEvent(String error);

    /**
     * The playing position in microseconds, about every 1/20 s.
     */
    void onPlayTimeEvent(long time);
}
