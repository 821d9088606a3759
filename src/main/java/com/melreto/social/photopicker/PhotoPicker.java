package com.melreto.social.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Starts the photo picker: PhotoPicker.builder().setPhotoCount(9)...start(activity, requestCode).
 * The chosen file paths come back to onActivityResult as the string list extra
 * KEY_SELECTED_PHOTOS ("SELECTED_PHOTOS").
 */
public class PhotoPicker {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_GRID_COLUMN = "COLUMN";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    private final Intent mIntent = new Intent();

    public static PhotoPicker builder() {
        return new PhotoPicker();
    }

    /**
     * The most photos that can be chosen.
     */
    public PhotoPicker setPhotoCount(int photoCount) {
        mIntent.putExtra(EXTRA_MAX_COUNT, photoCount);
        return this;
    }

    public PhotoPicker setGridColumnCount(int columnCount) {
        mIntent.putExtra(EXTRA_GRID_COLUMN, columnCount);
        return this;
    }

    /**
     * Paths shown as already chosen.
     */
    public PhotoPicker setSelected(ArrayList<String> selected) {
        mIntent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected);
        return this;
    }

    /**
     * With preview, a tap on a photo shows it full screen (the check mark still chooses it).
     */
    public PhotoPicker setPreviewEnabled(boolean previewEnabled) {
        mIntent.putExtra(EXTRA_PREVIEW_ENABLED, previewEnabled);
        return this;
    }

    /**
     * With camera, the first cell takes a new photo.
     */
    public PhotoPicker setShowCamera(boolean showCamera) {
        mIntent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        mIntent.setClass(activity, PhotoPickerActivity.class);
        activity.startActivityForResult(mIntent, requestCode);
    }
}
