/*
 * Two playback states for a remix, PLAY and STOP.
 */
package com.melreto.social.main.personalshow.model;

/**
 * 混剪播放状态
 */
public enum MixtureStateType {
    PLAY, STOP
}
