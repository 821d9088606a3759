/*
 * Carries a contact lookup result: a contact list plus a code, where 0 means contacts were found
 * and 1 means none. The two create factories build each case.
 */
package com.melreto.social.main.user.event;

import com.melreto.social.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录事件
 */

public class ContactEvent {

    /**
     * Starts empty, so getContacts returns a list until setContacts replaces it.
     */
    private List<ContactBean> contacts = new ArrayList<>(0);//返回的通讯录
    private int code;//0 表示查找到联系人 1：没有找到联系人

    public List<ContactBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactBean> contacts) {
        this.contacts = contacts;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void addAll(List<ContactBean> datas) {
        // Replaces the contents of the current list rather than keeping the reference passed in.
        contacts.clear();
        contacts.addAll(datas);
    }

    public static ContactEvent create(List<ContactBean> datas) {
        ContactEvent event = new ContactEvent();
        event.setCode(0);
        event.addAll(datas);
        return event;
    }

    public static ContactEvent create(int code) {
        // Builds the not-found event: code 1 and the empty default list.
        ContactEvent event = new ContactEvent();
        event.setCode(1);
        return event;
    }
}
