/*
 * Describes one entry of the personal-center function list: a resource id, a display name, a
 * UserFunctionType, and a flag for the red-dot hint. Identity rests only on itemType. Two items
 * with the same type but different names or hint flags count as equal in sets and maps. getItemId
 * and hashCode both dereference itemType, so setItemType must run first, or they throw a
 * NullPointerException.
 */
package com.melreto.social.bean;

import com.melreto.social.main.user.api.UserFunctionType;

/***
 * 用户个人中心item（功能）bean
 */

public class UserIndividualItemInfo implements AutoType{
    private int itemRid;
    private UserFunctionType itemType;
    private String itemName;

    //显示小红点
    private boolean showMsgHint;

    public boolean isShowMsgHint() {
        return showMsgHint;
    }

    public void setShowMsgHint(boolean showMsgHint) {
        this.showMsgHint = showMsgHint;
    }

    public int getItemRid() {
        return itemRid;
    }

    public void setItemRid(int itemRid) {
        this.itemRid = itemRid;
    }

    public int getItemId() {
        return itemType.getPosition();
    }

    public void setItemType(UserFunctionType itemId) {
        this.itemType = itemId;
    }

    public UserFunctionType getItemType() {
        return itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserIndividualItemInfo that = (UserIndividualItemInfo) o;

        return itemType == that.itemType;

    }

    @Override
    public int hashCode() {
        return itemType.getPosition();
    }
}
