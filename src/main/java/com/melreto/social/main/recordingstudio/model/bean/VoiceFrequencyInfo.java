package com.melreto.social.main.recordingstudio.model.bean;

import android.graphics.Path;

import java.io.Serializable;

/**
 * One recorded clip on a studio track: its place on the time line (ms), its original length
 * (positionSize, kept while the end is being trimmed) and the waveform samples shown for it. The
 * drawn path belongs to the view and is not saved.
 */
public class VoiceFrequencyInfo implements Serializable {

    private long startPosition;
    private long endPosition;
    private long positionSize;
    private short[] audioData = new short[0];
    private transient Path path;

    public long getStartPosition() {
        return startPosition;
    }

    /**
     * The start boxed, for sorting.
     */
    public Long getStartPositionFromLong() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public long getPositionSize() {
        return positionSize;
    }

    public void setPositionSize(long positionSize) {
        this.positionSize = positionSize;
    }

    public short[] getAudioData() {
        return audioData;
    }

    public void setAudioData(short[] audioData) {
        this.audioData = audioData == null ? new short[0] : audioData;
    }

    /**
     * Appends live samples to the clip's waveform.
     */
    public void addData(short[] data) {
        if (data == null || data.length == 0) return;
        short[] joined = new short[audioData.length + data.length];
        System.arraycopy(audioData, 0, joined, 0, audioData.length);
        System.arraycopy(data, 0, joined, audioData.length, data.length);
        audioData = joined;
    }

    /**
     * Number of waveform samples held.
     */
    public int getDataSize() {
        return audioData.length;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}
