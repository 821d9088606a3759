/*
 * Builds a media-store query step by step and runs it once per execute call. with makes a fresh
 * handler; type, where, projection and callback each set one field and return the same handler, so
 * they chain in any order before execute. execute reads the fields at that moment and hands the
 * query to SimpleQueryHandler with the type's content Uri and a DATE_MODIFIED descending order.
 * The finished cursor then goes to the callback.
 */
package com.melreto.social.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Queries the phone's videos, audio files or pictures in the background, newest first:
 * with(context).type(..).where(..).projection(..).callback(..).execute(). The callback owns the
 * cursor it gets.
 */
public class LocalResourceHandler {

    /**
     * Each constant carries the external-storage content Uri that execute queries; VIDEO is used
     * when type is never called.
     */
    public enum ResourceType {
        VIDEO(MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
        AUDIO(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI),
        IMAGE(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        private final Uri mUri;

        ResourceType(Uri uri) {
            mUri = uri;
        }
    }

    public interface QueryCallBack {
        void onSuccess(Cursor cursor);
    }

    private final Context mContext;

    private ResourceType mType = ResourceType.VIDEO;

    private String mSelection;

    private String[] mProjection;

    private QueryCallBack mCallBack;

    private LocalResourceHandler(Context context) {
        mContext = context;
    }

    public static LocalResourceHandler with(Context context) {
        return new LocalResourceHandler(context);
    }

    public LocalResourceHandler type(ResourceType type) {
        mType = type;
        return this;
    }

    /**
     * The SQL selection of the query (null for all files).
     */
    public LocalResourceHandler where(String selection) {
        mSelection = selection;
        return this;
    }

    public LocalResourceHandler projection(String[] projection) {
        mProjection = projection;
        return this;
    }

    public LocalResourceHandler callback(QueryCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public void execute() {
        new SimpleQueryHandler(mContext.getContentResolver()).startQuery(0, new SimpleQueryHandler.OnQueryCompleteListener() {
            @Override
            public void onQueryComplete(Cursor cursor) {
                // Without a callback nothing else would close the cursor, so it is closed here; a
                // null cursor is passed on to a callback as it is.
                if (mCallBack != null) {
                    mCallBack.onSuccess(cursor);
                } else if (cursor != null) {
                    cursor.close();
                }
            }
        }, mType.mUri, mProjection, mSelection, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }
}
