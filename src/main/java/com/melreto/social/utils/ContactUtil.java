/*
 * Reads every phone-number row of the contacts provider through an asynchronous query, sorted by
 * display name ascending, and hands the collected entries to one callback. build wraps the
 * context, and queryContacts starts the query. The completion listener turns each cursor row into
 * a ContactInfo, skipping rows with no number and stripping spaces and dashes from the rest. A
 * contact with two numbers therefore yields two entries.
 */
package com.melreto.social.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts (name, number, photo) in the background:
 * build(context).queryContacts(callback).
 */
public class ContactUtil {

    public interface ContactCallBack {
        /**
         * The contacts with a phone number, one entry per number (empty when none can be read).
         */
        void onSuccess(List<ContactInfo> contacts);
    }

    public static class ContactInfo {
        private String name;
        private String phoneNum;
        private String photo;

        public String getName() {
            return name;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        /**
         * The photo's content Uri as text, null when the contact has none.
         */
        public String getPhoto() {
            return photo;
        }
    }

    /**
     * Column order here fixes the cursor indexes read below (0 name, 1 number, 2 photo Uri);
     * reordering this array means changing those getString indexes too.
     */
    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI
    };

    private final Context mContext;

    private ContactUtil(Context context) {
        mContext = context;
    }

    public static ContactUtil build(Context context) {
        return new ContactUtil(context);
    }

    public void queryContacts(final ContactCallBack callBack) {
        // No selection or arguments are passed, so every phone row is requested.
        new SimpleQueryHandler(mContext.getContentResolver()).startQuery(0, new SimpleQueryHandler.OnQueryCompleteListener() {
            @Override
            public void onQueryComplete(Cursor cursor) {
                List<ContactInfo> contacts = new ArrayList<ContactInfo>();
                // A null cursor still reaches the callback, with an empty list.
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            String number = cursor.getString(1);
                            if (TextUtils.isEmpty(number)) {
                                continue;
                            }
                            ContactInfo info = new ContactInfo();
                            info.name = cursor.getString(0);
                            // Example: "138 0013-8000" becomes "13800138000"; other separators
                            // such as brackets or a plus sign stay.
                            info.phoneNum = number.replace(" ", "").replace("-", "");
                            info.photo = cursor.getString(2);
                            contacts.add(info);
                        }
                    } finally {
                        // Closed in finally so an exception inside the loop does not leave the
                        // cursor open; that exception then propagates, and the callback is not
                        // called.
                        cursor.close();
                    }
                }
                callBack.onSuccess(contacts);
            }
        }, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
    }
}
