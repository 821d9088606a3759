package com.melreto.social.main.home.play.weight.playview.listener;

/**
 * Reports of a play view with controls: the controls shown or hidden, and a seek finished.
 */
public interface ControllerPlayViewListener extends PlayViewParentListener {

    void onShown();

    void onHidden();

    void onSeekUp(int currentPosition, int duration);
}
