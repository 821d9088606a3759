package com.melreto.social.main.home.play.weight;

/**
 * Told when the audio play view finishes or fails.
 */
public interface OnPlayStatusListener {

    void completion();

    void error(String errorInfo);
}
