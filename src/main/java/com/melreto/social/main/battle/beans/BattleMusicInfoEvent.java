package com.melreto.social.main.battle.beans;

/**
 * Posted by the battle music player when the current song changes.
 */
public class BattleMusicInfoEvent {

    private BattleMusicInfo songInfo;

    public BattleMusicInfoEvent(BattleMusicInfo songInfo) {
        this.songInfo = songInfo;
    }

    public BattleMusicInfo getSongInfo() {
        return songInfo;
    }
}
