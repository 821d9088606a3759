package com.melreto.social.main.images.beans;

/**
 * Posted when a comment or reply has been sent: open comment dialogs close.
 */
public class ImageCommentEvent {

    public static ImageCommentEvent build() {
        return new ImageCommentEvent();
    }
}
