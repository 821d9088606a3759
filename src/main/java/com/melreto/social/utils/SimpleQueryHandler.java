package com.melreto.social.utils;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Runs content resolver queries on a background thread and hands each result cursor, on the
 * thread that created the handler, to the listener given with the query (as its cookie).
 */
public class SimpleQueryHandler extends AsyncQueryHandler {

    public interface OnQueryCompleteListener {
        void onQueryComplete(Cursor cursor);
    }

    public SimpleQueryHandler(ContentResolver resolver) {
        super(resolver);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (cookie instanceof OnQueryCompleteListener) {
            ((OnQueryCompleteListener) cookie).onQueryComplete(cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }
}
