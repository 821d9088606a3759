/*
 * Keeps one shared AlbumHelper that queries the external media store for images with a recorded
 * size above zero. It returns them as ImageItem entries with id and file path, plus a thumbnail
 * path when one is found. init must be called before getImage, since the content resolver is set
 * only there. Once a context is stored, later init calls are ignored.
 */
package com.melreto.social.main.lbs.imagetool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类是用来做相册管理的工具类
 */
public class AlbumHelper {

    Context context;

    ContentResolver cr;

    private static AlbumHelper instance;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        // Created on first request and then reused by every caller for the life of the process.
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * 初始化设置，获取参数
     *
     * @param context
     */
    public void init(Context context) {
        // Only the first context is kept; AlbumActivity passes the application context.
        if (this.context == null) {
            this.context = context;
            cr = context.getContentResolver();
        }
    }

    /**
     * 得到图片集合
     *
     * @return 图片集合，查询失败时为null
     */
    public List<ImageItem> getImage() {
        List<ImageItem> imageListItem = new ArrayList<ImageItem>();

        Cursor cursor = null;
        String thumnail[] = {MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
        String image[] = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME};
        // Rows whose recorded size is zero are left out of the query.
        String selection = MediaStore.Images.Media.SIZE + "> 0";
        cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image, selection, null, null);
        // A null cursor makes getImage return null rather than an empty list, so callers see two
        // different empty outcomes.
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            do {
                ImageItem item = new ImageItem();
                int image_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                item.setImageId(image_id + "");
                // One extra thumbnail query runs per image, selecting thumbnails whose image id
                // equals this image's id.
                Cursor thumb = cr.query(
                        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumnail, MediaStore.Images.Thumbnails.IMAGE_ID + "=" + image_id, null, null);
                // Only the first matching thumbnail row is used; without a match the thumbnail
                // path stays unset.
                if (thumb.moveToFirst()) {
                    String thum = thumb.getString(thumb.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    item.setThumbnailPath(thum);
                }
                thumb.close();
                item.setImagePath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                imageListItem.add(item);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return imageListItem;
    }

}
