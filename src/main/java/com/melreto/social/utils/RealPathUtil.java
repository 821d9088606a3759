/*
 * Turns a Uri into a file path or null. The API 19 entry handles document Uris by their provider
 * authority and hands every other Uri to the API 11 to 18 entry. That entry returns a file Uri's
 * path directly and asks the content resolver for the DATA column of anything else; the below-11
 * entry makes the same call. Every resolver lookup goes through queryData, which reads the first
 * row and closes the cursor.
 */
package com.melreto.social.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picture Uri, for the API levels GalleryUpdatePhoto tells apart.
 */
public class RealPathUtil {

    /**
     * From API 19 on: document Uris of the media and external-storage providers, and plain
     * content and file Uris.
     */
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:rest, for example primary:DCIM/a.jpg or image:42;
            // split[0] is the type and split[1] the rest.
            String[] split = documentId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume maps to the external storage directory; ids of other
                // volumes give null.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Here the whole document id must be a number, the row id in public downloads; a
                // non-numeric id gives null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(documentId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                // The part after the colon is looked up as an _ID in the external images table.
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        return getRealPathFromURI_API11to18(context, uri);
    }

    /**
     * API 11 to 18: content Uris through the content resolver, file Uris as they are.
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return queryData(context, uri, null, null);
    }

    /**
     * Below API 11 the content resolver query is the same.
     */
    public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        return getRealPathFromURI_API11to18(context, uri);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null; getColumnIndexOrThrow throws when the result has no DATA
            // column.
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
