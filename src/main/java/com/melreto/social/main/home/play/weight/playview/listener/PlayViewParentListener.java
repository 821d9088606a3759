package com.melreto.social.main.home.play.weight.playview.listener;

import com.melreto.social.main.home.play.weight.playview.controller.PlayViewParentController;

/**
 * What a video play view reports to its screen.
 */
public interface PlayViewParentListener {

    void playStatusChange(PlayViewParentController.PlayStatusType playStatusType);

    void playProgress(int currentPosition, int duration);

    void playFail(String errorStr);
}
