package com.melreto.social.main.user.event;

import com.melreto.social.bean.Friend;

/**
 * Friend lists changed. Without a target the lists reload; with a target the friend is added or
 * removed as the operation says.
 */
public class FriendEvent {

    public enum OPERATION {
        ADD, REMOVE
    }

    private Friend mTarget;
    private OPERATION mOperation;

    public FriendEvent() {
    }

    public FriendEvent(Friend target) {
        mTarget = target;
    }

    public Friend getTarget() {
        return mTarget;
    }

    public OPERATION getOperation() {
        return mOperation;
    }

    public void setOperation(OPERATION operation) {
        mOperation = operation;
    }
}
