package com.melreto.social.utils;

import android.content.Context;

/**
 * Picks a photo from the gallery: the same as GalleryUpdatePhoto (openGalleryIntent, then
 * setPhotoUri with the result and getPath), under the name the user screens use.
 */
public class GalleryPhoto extends GalleryUpdatePhoto {

    public GalleryPhoto(Context context) {
        super(context);
    }
}
