package com.melreto.social.video;

/**
 * The course of a MelretoVideo job; each callback names the output file.
 */
public interface VideoListener {

    /**
     * progress from 0 to 100.
     */
    void onProgress(String outputPath, int progress);

    void onComplete(String outputPath);

    void onError(String outputPath, String error);
}
