/*
 * Carries values describing a WAV stream: channel count, sample rate, bits per sample, data size
 * and header length. Every value can be replaced through its setter after construction.
 */
package com.melreto.social.main.personalshow.model;

public class WavInfo {
    private short channel, sampleBit;
    private int sampleRate, dataSize, headLen;

    /**
     * Argument order is channel, sampleRate, sampleBit, dataSize, headLen. This is not the field
     * declaration order, and channel and sampleBit are short while the rest are int.
     */
    public WavInfo(short channel, int sampleRate, short sampleBit, int dataSize, int headLen) {
        this.channel = channel;
        this.sampleRate = sampleRate;
        this.sampleBit = sampleBit;
        this.dataSize = dataSize;
        this.headLen = headLen;
    }

    public short getChannel() {
        return channel;
    }

    public void setChannel(short channel) {
        this.channel = channel;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public short getSampleBit() {
        return sampleBit;
    }

    public void setSampleBit(short sampleBit) {
        this.sampleBit = sampleBit;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public int getHeadLen() {
        return headLen;
    }

    public void setHeadLen(int headLen) {
        this.headLen = headLen;
    }
}
