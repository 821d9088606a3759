/*
 * Wraps one contact from ContactUtil.ContactInfo as a sortable list entry that can be ticked.
 * create copies the name, phone number and photo, the sort key is the name and the type is always
 * 0. The choosed flag starts false and changes only through its setter.
 */
package com.melreto.social.bean;

import com.melreto.social.utils.ContactUtil;

public class ContactBean implements AutoType, Sortable {
    private String name;
    private String phoneNum;
    private String photo;
    private boolean choosed;

    /** A row of the phone's contact list. */
    public static ContactBean create(ContactUtil.ContactInfo info) {
        ContactBean bean = new ContactBean();
        bean.name = info.getName();
        bean.phoneNum = info.getPhoneNum();
        bean.photo = info.getPhoto();
        return bean;
    }

    @Override
    public String getSortLetter() {
        // Returns the whole name, not a single letter; a null name is returned as null.
        return name;
    }

    @Override
    public int getType() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
