package com.melreto.social.main.lbs.imagetool;

/**
 * A media file of the phone.
 */
public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
