package com.melreto.social.main.user.messagebox.bean;

import com.melreto.social.bean.AutoType;

/**
 * Unread messages of the message box, per kind.
 */
public class MessageBoxInfo implements AutoType {
    // comments received
    private int commentNum;
    // mentions of me
    private int informNum;
    private int likeNum;
    // post bar comments received
    private int pbarNum;

    public int getInformNum() {
        return informNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getPbarNum() {
        return pbarNum;
    }

    public boolean hasNewMessage() {
        return commentNum + informNum + likeNum + pbarNum > 0;
    }
}
