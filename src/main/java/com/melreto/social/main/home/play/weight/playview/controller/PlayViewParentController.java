package com.melreto.social.main.home.play.weight.playview.controller;

/**
 * What every video play view can be told to do, and the states it reports.
 */
public interface PlayViewParentController {

    enum PlayStatusType {
        PREPARE, START, PAUSE, STOP, RESET, BUFFER, BUFFER_FINISH, COMPLETION, LOAD_FAIL, TIMEOUT
    }

    void setVideoPath(String videoPath);

    void play();

    void pause();

    void stop();

    void reset();

    void release();

    void completion();

    void loadStatus(PlayStatusType statusType);
}
