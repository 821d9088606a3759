/*
 * Stores push notifications in a one-table SQLite database and reads them back page by page for
 * the message list. Callers either share one instance through getInstance or create their own, as
 * MessageReceiver does. Each instance opens the same database file, so all of them see the same
 * rows. save adds rows unread, update writes back a row found by id, getCount and getScrollData
 * read, and deleteAll empties the table.
 */
package com.melreto.social.xgpush.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melreto.social.bean.CustomGroup;
import com.melreto.social.xgpush.XGNotification;

/**
 * The push notifications kept on the device for the system message list, newest first, in their
 * own SQLite database. Cleared when the user logs out.
 */
public class NotificationService {

    private static final String TABLE = "notification";

    /**
     * Created lazily by getInstance; the constructor is public, so other instances can exist
     * beside this one.
     */
    private static NotificationService sInstance;

    private final DBOpenHelper mHelper;

    public NotificationService(Context context) {
        mHelper = new DBOpenHelper(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads cannot each create an instance; only the first call's context is
     * used.
     */
    public static synchronized NotificationService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationService(context);
        }
        return sInstance;
    }

    /**
     * Keeps a shown notification, unread.
     */
    public void save(XGNotification notification) {
        ContentValues values = new ContentValues();
        values.put("msg_id", notification.getMsg_id());
        values.put("title", notification.getTitle());
        values.put("content", notification.getContent());
        values.put("update_time", notification.getUpdate_time());
        // Neither id nor hasRead is written: SQLite assigns the next id, which is not set back on
        // the object, and the column default makes the row unread.
        mHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Stores the read state of a kept notification (found by its id).
     */
    public void update(XGNotification notification) {
        // An object built from a push has no id until it is read back through getScrollData, so it
        // cannot be matched to a row.
        if (notification.getId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("hasRead", notification.getHasRead());
        // Title and content are overwritten too, so the caller must pass the whole object read
        // from the list, not one with only the read flag set.
        values.put("title", notification.getTitle());
        values.put("content", notification.getContent());
        mHelper.getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(notification.getId())});
    }

    public int getCount() {
        // Counts every row; getScrollData's msgId filter is not applied here.
        Cursor cursor = mHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * One page (from 1) of lineSize notifications, newest first; with msgId only those whose
     * message id contains it.
     */
    public CustomGroup<XGNotification> getScrollData(int currentPage, int lineSize, String msgId) {
        // Pages count from 1: page 3 with lineSize 10 gives offset 20, and the limit "20,10" skips
        // 20 rows and returns the next 10. A page of 0 or less reads as page 1.
        int offset = Math.max(0, currentPage - 1) * lineSize;
        // A substring match: msgId "45" matches the message ids 12345 and 4501, because LIKE
        // compares msg_id as text.
        String selection = msgId == null ? null : "msg_id LIKE ?";
        String[] args = msgId == null ? null : new String[]{"%" + msgId + "%"};
        // The fixed-width update_time text sorts in time order; id DESC puts the later of two rows
        // saved in the same second first.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, selection, args, null, null,
                "update_time DESC, id DESC", offset + "," + lineSize);
        CustomGroup<XGNotification> list = new CustomGroup<XGNotification>();
        try {
            while (cursor.moveToNext()) {
                XGNotification notification = new XGNotification();
                notification.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                notification.setMsg_id(cursor.getLong(cursor.getColumnIndexOrThrow("msg_id")));
                notification.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                notification.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                notification.setUpdate_time(cursor.getString(cursor.getColumnIndexOrThrow("update_time")));
                notification.setHasRead(cursor.getInt(cursor.getColumnIndexOrThrow("hasRead")));
                list.add(notification);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteAll() {
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    private static class DBOpenHelper extends SQLiteOpenHelper {

        DBOpenHelper(Context context) {
            super(context, "XGNotification.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, title TEXT,"
                    + " content TEXT, update_time TEXT, hasRead INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Raising the version in the constructor drops every kept notification instead of
            // migrating the rows.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
