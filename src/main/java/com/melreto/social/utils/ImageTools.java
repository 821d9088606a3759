package com.melreto.social.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.melreto.social.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Picks a picture for an activity or fragment and crops it. The results come back to the
 * owner's onActivityResult with the request codes below: REQUEST_GALLERY (data.getData() is the
 * picture), REQUEST_CAMERA (the photo is in the storage root as temp.jpg) and REQUEST_CROP (the
 * cropped picture is in the output Uri given to startCrop).
 */
public class ImageTools {

    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CAMERA = 3;
    public static final int REQUEST_CROP = 4;

    /** Where showChoiceDialog's camera puts the photo. */
    public static final String CAMERA_FILE_NAME = "/temp.jpg";

    /** Pictures are compressed to at most this many kilobytes. */
    private static final int MAX_COMPRESS_KB = 100;

    private Activity mActivity;

    private Fragment mFragment;

    public ImageTools(Activity activity) {
        this.mActivity = activity;
    }

    public ImageTools(Fragment fragment) {
        this.mFragment = fragment;
        this.mActivity = fragment.getActivity();
    }

    private void startForResult(Intent intent, int requestCode) {
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Asks camera or gallery, then opens the chosen one.
     */
    public void showChoiceDialog() {
        CommonSelectDialog.show(mActivity, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (position == 0) {
                    camera();
                } else {
                    gallery();
                }
            }
        }, mActivity.getString(R.string.camera_tip), mActivity.getString(R.string.gallery_tip));
    }

    private void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File photo = new File(Environment.getExternalStorageDirectory() + CAMERA_FILE_NAME);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        }
        startForResult(intent, REQUEST_CAMERA);
    }

    private void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Crops a square.
     */
    public void startCrop(Uri uri, Uri output) {
        startCrop(uri, output, 1, 1);
    }

    /**
     * Crops with the aspect ratio aspectX : aspectY.
     */
    public void startCrop(Uri uri, Uri output, int aspectX, int aspectY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(intent, REQUEST_CROP);
    }

    /**
     * Crops an ID card photo (or a cover) in the card's 8:5 shape.
     */
    public void startCropIdCardPhoto(Uri uri, Uri output) {
        startCrop(uri, output, 8, 5);
    }

    /**
     * The bitmap re-encoded as a JPEG of at most 100 KB (quality lowered step by step) and
     * decoded again.
     */
    public Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.toByteArray().length / 1024 > MAX_COMPRESS_KB && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }
}
