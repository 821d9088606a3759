/*
 * Maps one coterie to the UserPersonalCoteInfo table: its id, cover, group id, follow flag and a
 * userId column that has only a setter. The member group is held in memory only.
 */
package com.melreto.social.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.databases.BaseModel;

@DatabaseTable(tableName = "UserPersonalCoteInfo")
public class UserPersonalCoteInfo extends BaseModel implements AutoType {
    @DatabaseField
    private int coterieId;
    @DatabaseField
    private String cover;
    @DatabaseField
    private String groupId;
    private CustomGroup<UserPersonalCirclesInfo> users;
    @DatabaseField
    private boolean follow;
    @DatabaseField
    private String userId;

    public int getCoterieId() {
        return coterieId;
    }

    public String getCover() {
        return cover;
    }

    public String getGroupId() {
        return groupId;
    }

    public CustomGroup<UserPersonalCirclesInfo> getUsers() {
        return users;
    }

    public void setUsers(CustomGroup<UserPersonalCirclesInfo> users) {
        this.users = users;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
