package com.melreto.social.main.tidalpat.bean;

/**
 * Posted when a tidal pat comment has been sent: open comment dialogs close.
 */
public class TidalPatCommentEvent {

    public static TidalPatCommentEvent build() {
        return new TidalPatCommentEvent();
    }
}
