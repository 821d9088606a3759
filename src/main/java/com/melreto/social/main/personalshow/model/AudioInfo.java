package com.melreto.social.main.personalshow.model;

/**
 * One audio slot of a GroupAudioInfo.
 */
public class AudioInfo {
}
