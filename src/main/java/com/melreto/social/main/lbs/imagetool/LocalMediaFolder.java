package com.melreto.social.main.lbs.imagetool;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of media files, newest first.
 */
public class LocalMediaFolder {

    private final List<LocalMedia> images = new ArrayList<>();

    public List<LocalMedia> getImages() {
        return images;
    }
}
