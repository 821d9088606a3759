package com.melreto.social.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * Picks a photo from the gallery: the same as GalleryUpdatePhoto (openGalleryIntent, then
 * setPhotoUri with the result and getPath), under the name the user screens use. Its
 * openGalleryIntent throws nothing: when the scratch file cannot be made, the picker opens all
 * the same.
 */
public class GalleryPhoto extends GalleryUpdatePhoto {

    public GalleryPhoto(Context context) {
        super(context);
    }

    @Override
    public Intent openGalleryIntent() {
        try {
            return super.openGalleryIntent();
        } catch (IOException e) {
            Intent gallery = new Intent(Intent.ACTION_PICK, null);
            gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            return gallery;
        }
    }
}
