/*
 * Lists the playback states that the presenter relays to the view.
 */
package com.melreto.social.main.personalshow.mvp.remix.model;

public enum PersonalShowPlayMode {
    PLAY, PAUSE, RECORD_PLAY
}
