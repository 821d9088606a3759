package com.melreto.social.video;

/**
 * One recorded take for MelretoVideo.combine: its file and the speed it is played at (a
 * VideoTimeType value: negative slower, positive faster, 1 normal).
 */
public class VideoInfo {

    private String videoPath;

    private int times = 1;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
