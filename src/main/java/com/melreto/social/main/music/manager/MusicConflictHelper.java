package com.melreto.social.main.music.manager;

public class MusicConflictHelper {
    public static MusicConflictHelper instance;
    /**
     * 播放状态
     */
    private MusicPlayConstant.PlayState playState;

    private MusicConflictHelper() {

    }

    public static MusicConflictHelper getInstance() {
        if (instance == null) {
            synchronized (MusicConflictHelper.class) {
                if (instance == null) {
                    instance = new MusicConflictHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 正在播放则暂停并记住状态,已暂停且之前在播放则恢复播放
     *
     * @param isReset true:清空之前的状态
     */
    public void toggleState(boolean isReset) {
        // Dropping the remembered state means a later PAUSE is not resumed by this call.
        if (isReset) {
            playState = null;
        }

        // This local shadows the field. this.playState holds the state remembered when this helper
        // paused playback.
        MusicPlayConstant.PlayState playState = MusicPlayManager.build().getCurrentState();
        //当播放状态是正在播放,手动暂停
        if (playState == MusicPlayConstant.PlayState.PLAYING) {
            this.playState = playState;
            MusicPlayManager.build().pause();
        } else if (playState == MusicPlayConstant.PlayState.PAUSE) {
            // Resumes only if a toggle here once paused a playing song. The field is cleared on
            // resume or by isReset.
            if (this.playState == MusicPlayConstant.PlayState.PLAYING) {
                this.playState = null;
                MusicPlayManager.build().play();
            }
        }
    }
}
