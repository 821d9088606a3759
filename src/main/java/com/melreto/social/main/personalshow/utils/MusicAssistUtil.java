/*
 * Pauses the shared music player while another activity runs and resumes it afterwards, keeping in
 * a static flag whether it had been playing; pauseAndSaveState and resetSaveState are meant to be
 * called as a pair.
 */
package com.melreto.social.main.personalshow.utils;

import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;

public class MusicAssistUtil {

    private static boolean isMusicPlaying = false;

    public static void pauseAndSaveState() {
        if (!isMusicPlaying) {
            isMusicPlaying = MusicPlayManager.build().getCurrentState() == MusicPlayConstant.PlayState.PLAYING ;
        }
        if (isMusicPlaying) {
            MusicPlayManager.build().pause();
        }
    }

    public static void resetSaveState() {
        if (isMusicPlaying) {
            MusicPlayManager.build().play();
            isMusicPlaying = false;
        }
    }
}
