/*
 * Groups four AudioInfo references in fixed slots numbered 0 to 3. All four are set together by
 * the constructor, and each can then be replaced alone through its setter.
 */
package com.melreto.social.main.personalshow.model;

public class GroupAudioInfo {
    private AudioInfo audioInfo0, audioInfo1, audioInfo2, audioInfo3;

    /**
     * Arguments are stored as given, with no null checks, so any slot may be null and callers must
     * check before use.
     */
    public GroupAudioInfo(AudioInfo audioInfo0, AudioInfo audioInfo1, AudioInfo audioInfo2, AudioInfo audioInfo3) {
        this.audioInfo0 = audioInfo0;
        this.audioInfo1 = audioInfo1;
        this.audioInfo2 = audioInfo2;
        this.audioInfo3 = audioInfo3;
    }

    public AudioInfo getAudioInfo0() {
        return audioInfo0;
    }

    public void setAudioInfo0(AudioInfo audioInfo0) {
        this.audioInfo0 = audioInfo0;
    }

    public AudioInfo getAudioInfo1() {
        return audioInfo1;
    }

    public void setAudioInfo1(AudioInfo audioInfo1) {
        this.audioInfo1 = audioInfo1;
    }

    public AudioInfo getAudioInfo2() {
        return audioInfo2;
    }

    public void setAudioInfo2(AudioInfo audioInfo2) {
        this.audioInfo2 = audioInfo2;
    }

    public AudioInfo getAudioInfo3() {
        return audioInfo3;
    }

    public void setAudioInfo3(AudioInfo audioInfo3) {
        this.audioInfo3 = audioInfo3;
    }
}
