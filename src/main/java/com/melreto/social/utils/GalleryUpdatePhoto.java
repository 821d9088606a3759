/*
 * Supports picking a photo from the gallery. openGalleryIntent builds an image pick Intent and
 * first creates an empty timestamped JPEG temp file in external storage, whose path getPhotoPath
 * returns. After the pick, the caller passes the result Uri to setPhotoUri, and getPath turns it
 * into a file path.
 */
package com.melreto.social.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 相册里获取照片
 */
public class GalleryUpdatePhoto {
    private Context             context;
    private Uri                 photoUri;
    private String              photoPath;

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public GalleryUpdatePhoto(Context context) {
        this.context = context;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public Intent openGalleryIntent() throws IOException{        //打开相册时
        Intent gallery=new Intent(Intent.ACTION_PICK,null);       
        // This call can throw IOException when the temp file cannot be created, and it sets
        // photoPath before the Intent is returned.
        createImageFile();
        gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");       
        return gallery;
    }

    private File createImageFile() throws IOException {
        String timeStamp=new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName="JPEG_"+timeStamp+"_";
        File storageDir=Environment.getExternalStorageDirectory();       
        // createTempFile adds a generated part between the prefix and ".jpg", so each call makes a
        // new file.
        File imageFile=File.createTempFile(imageFileName,".jpg",storageDir);
        photoPath=imageFile.getAbsolutePath();
        DebugTool.info("photoPath:----------------->>>"+photoPath);
        return imageFile;
    }

    public String getPath() {
        // setPhotoUri must be called first. The RealPathUtil variant is chosen by SDK level: below
        // 11, 11 to 18, and 19 or above.
        String path;       
        if(Build.VERSION.SDK_INT<11)
            path=RealPathUtil.getRealPathFromURI_BelowAPI11(context,photoUri);
        else if (Build.VERSION.SDK_INT<19) {
            path=RealPathUtil.getRealPathFromURI_API11to18(context,photoUri);
        } else {
            path=RealPathUtil.getRealPathFromURI_API19(context,photoUri);
        }
        return path;
    }

    public String getChooserTitle() {
        return "Select Pictures";
    }
}
