package com.melreto.social.video;

/**
 * The course of MelretoAudio.audioRead.
 */
public interface AudioListener {

    /**
     * filePath is the WAV written; waveform is one peak value per 1/100 s, for drawing the wave.
     */
    void onComplete(String filePath, short[] waveform);

    void onError(String filePath, String errorMsg);

    /**
     * progress from 0 to 100.
     */
    void onProgress(String filePath, int progress);
}
