/*
 * ORMLite row holding one relation between two users as an int code, with two helpers that read
 * it: isShield for the shield code and isFriend, which counts both friend codes.
 */
package com.melreto.social.main.friends.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.bean.AutoType;
import com.melreto.social.databases.BaseModel;

/**
 * Local relation of the current user (friendId) to another user (userId).
 * relation: 0 shielded stranger, 1 friend, 2 friend whose messages do not disturb.
 */
@DatabaseTable(tableName = "friendInfo")
public class FriendInfo extends BaseModel implements AutoType {

    /**
     * These values are stored as they are in the relation column, so changing them would misread
     * rows already saved.
     */
    public static final int RELATION_SHIELD = 0;
    public static final int RELATION_FRIEND = 1;
    public static final int RELATION_FRIEND_NO_DISTURB = 2;

    @DatabaseField(columnName = "userId")
    private String userId;

    @DatabaseField(columnName = "friendId")
    private String friendId;

    @DatabaseField(columnName = "relation")
    private int relation;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public boolean isShield() {
        return relation == RELATION_SHIELD;
    }

    /**
     * A no-disturb friend is still a friend: relation 2 returns true here, while 0 returns false.
     */
    public boolean isFriend() {
        return relation == RELATION_FRIEND || relation == RELATION_FRIEND_NO_DISTURB;
    }
}
