package com.melreto.social.main.images.beans;

/**
 * Posted by the image comment dialog when an action is picked: type 0 share, 1 reward, 2 collect.
 */
public class ImageActionEvent {

    private int type;

    public static ImageActionEvent build(int type) {
        ImageActionEvent event = new ImageActionEvent();
        event.type = type;
        return event;
    }

    public int getType() {
        return type;
    }
}
