/*
 * Event naming one moderation change on a post through an int code. Each factory builds an event
 * with one fixed code from the field's list. Only codes 0 and 1 have helpers, so the other codes
 * must be compared through getType. A plain new instance keeps the int default of 0 and therefore
 * reads as hide.
 */
package com.melreto.social.main.postbar.postDetail.beans;

/**
 * @Description 帖子隐藏或锁定
 */
public class PostHideOrLockEvent {

    private int type;//0隐藏/1锁定/2解除隐藏/3解除锁定/4帖子置顶/5帖子解除置顶

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHide(){
        return type == 0;
    }

    public boolean isLock(){
        return type == 1;
    }

    public static PostHideOrLockEvent buildHide(){
        PostHideOrLockEvent postHideOrLockEvent = new PostHideOrLockEvent();
        postHideOrLockEvent.setType(0);
        return postHideOrLockEvent;
    }

    public static PostHideOrLockEvent buildLock(){
        PostHideOrLockEvent postHideOrLockEvent = new PostHideOrLockEvent();
        postHideOrLockEvent.setType(1);
        return postHideOrLockEvent;
    }

    /**
     * Codes 2 to 5 match neither isHide nor isLock.
     */
    public static PostHideOrLockEvent buildUnHide(){
        PostHideOrLockEvent postHideOrLockEvent = new PostHideOrLockEvent();
        postHideOrLockEvent.setType(2);
        return postHideOrLockEvent;
    }

    public static PostHideOrLockEvent buildUnLock(){
        PostHideOrLockEvent postHideOrLockEvent = new PostHideOrLockEvent();
        postHideOrLockEvent.setType(3);
        return postHideOrLockEvent;
    }

    public static PostHideOrLockEvent buildTop(){
        PostHideOrLockEvent postHideOrLockEvent = new PostHideOrLockEvent();
        postHideOrLockEvent.setType(4);
        return postHideOrLockEvent;
    }

    public static PostHideOrLockEvent buildUnTop(){
        PostHideOrLockEvent postHideOrLockEvent = new PostHideOrLockEvent();
        postHideOrLockEvent.setType(5);
        return postHideOrLockEvent;
    }

}
