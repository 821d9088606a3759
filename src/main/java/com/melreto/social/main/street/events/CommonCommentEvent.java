package com.melreto.social.main.street.events;

/**
 * Posted when a comment has been sent or the comment block is hidden: open comment dialogs close.
 */
public class CommonCommentEvent {

    public static CommonCommentEvent build() {
        return new CommonCommentEvent();
    }
}
