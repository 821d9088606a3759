package com.melreto.social.main.home.play.weight.playview.controller;

/**
 * A play view with its own controls (progress bar, seeking).
 */
public interface ControllerPlayViewController extends PlayViewParentController {

    void seekTo(int pos);
}
