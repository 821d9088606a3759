/*
 * Plain data holder for one kept push notification: MessageReceiver fills it from a shown push,
 * NotificationService writes it as a table row, and getScrollData builds it back from a row for
 * the message list.
 */
package com.melreto.social.xgpush;

import com.melreto.social.bean.AutoType;

/**
 * One push notification kept for the system message list (see NotificationService).
 */
public class XGNotification implements AutoType {

    /**
     * Row key from the database; it stays null on an object built from a push, and
     * NotificationService.update does nothing while it is null.
     */
    private Integer id;
    /** The push message's id. */
    private long msg_id;
    private String title;
    private String content;
    /** When it arrived, as yyyy-MM-dd HH:mm:ss. */
    private String update_time;
    /** 0 unread, 1 read. */
    private int hasRead;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }
}
