package com.melreto.social.video;

/**
 * One track for MelretoAudio to play or mix: a WAV file (44.1 kHz, 16 bit, stereo), where it
 * starts (microseconds into the file), its volume (0 silent, 1 as recorded) and an optional
 * interval (jump_start_time to jump_end_time, microseconds of the mix) in which it is silent.
 */
public class WaveInfo {

    private String wavePath;

    private long startTime;

    private double volume = 1;

    private long jump_start_time;

    private long jump_end_time;

    public String getWavePath() {
        return wavePath;
    }

    public void setWavePath(String wavePath) {
        this.wavePath = wavePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public long getJump_start_time() {
        return jump_start_time;
    }

    public void setJump_start_time(long jump_start_time) {
        this.jump_start_time = jump_start_time;
    }

    public long getJump_end_time() {
        return jump_end_time;
    }

    public void setJump_end_time(long jump_end_time) {
        this.jump_end_time = jump_end_time;
    }
}
