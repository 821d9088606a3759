/*
 * Shared playback constants: the player states stored in SongManager, the play modes with numeric
 * codes, and the broadcast action names MusicPlay sends.
 */
package com.melreto.social.main.music.manager;

public class MusicPlayConstant {
    //播放器状态
    public enum PlayState{
        /**
         * MusicPlay sets PREPAREING while a song loads and also after a load error, and PREPARED
         * only briefly before PLAYING.
         */
        IDLE,PLAYING,PAUSE,STOP,BEFORE_PREPAREING,
        PLAY_COMPLETE,ERROR,PREPAREING,PREPARED
    }

    //播放模式
    public enum MusicMode{
        /**
         * getMode gives codes 0 to 2. On completion SINGLE replays the current song, and the other
         * modes call next().
         */
        ORDER(0),RANDOM(1),SINGLE(2);

        private int mode;

        MusicMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }

    //播放操作
    public enum PlayOperate{
        /**
         * Each constant carries an Intent action string. MusicPlay broadcasts
         * PLAY_NEXT_BROADCAST_NAME, AUDIO_STOP and AUDIO_FOCUS.
         */
        PLAYING_BROADCAST_NAME("musicPlayingBroadcast"),
        PAUSE_BROADCAST_NAME("musicPauseBroadcast"),
        NEXT_BROADCAST_NAME("musicNextBroadcast"),
        STOP_BROADCAST_NAME("musicStopBroadcast"),
        PRE_BROADCAST_NAME("musicPreBroadcast"),
        PLAY_NEXT_BROADCAST_NAME("musicPlayNExtBroadcast"),

        AUDIO_STOP("audioStop"),
        AUDIO_FOCUS("audioFocus")
        ;

        private String name;

        PlayOperate(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static final String KEY_PLAY_MODE = "keyPlayMode";
    public static final String MUCIC_HOME_KEY = "musicHomeKey";
    public static final int MUCIC_HOME_VALUE = 0x01;

    public static final int FOREGROUD_NOTIFICATION_ID = 0x01;

    public static final int OFFICAL_SONG_MENU_ID = 0x0;

}
