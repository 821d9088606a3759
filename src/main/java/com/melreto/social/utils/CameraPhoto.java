package com.melreto.social.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the camera app into a new file of the external storage; getPhotoPath gives
 * that file once the camera has returned.
 */
public class CameraPhoto {

    private final Context mContext;

    private String mPhotoPath;

    public CameraPhoto(Context context) {
        this.mContext = context;
    }

    /**
     * The camera intent, with a new empty JPEG file as its output.
     */
    public Intent takePhotoIntent() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = createImageFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        return intent;
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            storageDir = Environment.getExternalStorageDirectory();
        }
        File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
        mPhotoPath = image.getAbsolutePath();
        return image;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }

    /**
     * Asks the media scanner to add the photo file to the system gallery.
     */
    public void addToGallery() {
        if (mPhotoPath == null) {
            return;
        }
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(new File(mPhotoPath)));
        mContext.sendBroadcast(scan);
    }
}
