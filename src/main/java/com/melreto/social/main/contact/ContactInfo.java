package com.melreto.social.main.contact;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.melreto.social.bean.AutoType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * A phone-book contact, and what the server says about its number.
 * status: 0 not registered; 1 registered, not followed; 2 registered and followed.
 */
public class ContactInfo implements AutoType, Serializable {
    // Read from the phone book; SIM contacts have 0 ids
    private long contactId;
    private long photoId;
    private String name;
    private String mobile;
    // Filled by the server for registered numbers
    private int uid;
    private String nickname;
    private String avatar;
    private boolean auth;
    private int status;

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isAuth() {
        return auth;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The entry sent to the server to look the number up; the ids come back with it.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("mobile", mobile);
            object.put("contactId", contactId);
            object.put("photoId", photoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The contact's photo from the phone book, or null when it has none.
     */
    public byte[] getLocalBitmapData(Context context) {
        if (photoId <= 0 || contactId <= 0) {
            return null;
        }
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream input = null;
        try {
            input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
            if (input == null) {
                return null;
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            return output.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
