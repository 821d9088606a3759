/*
 * Maps one circle member to the UserPersonalCirclesInfo table. UsersBean in
 * UserPersonalFollowsInfo extends it, so the same columns also appear in the UsersBean table.
 * Apart from userId, every field is read-only here.
 */
package com.melreto.social.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.databases.BaseModel;

@DatabaseTable(tableName = "UserPersonalCirclesInfo")
public class UserPersonalCirclesInfo extends BaseModel implements AutoType {
    @DatabaseField
    private String avatar;
    @DatabaseField
    private int gender;
    @DatabaseField
    private int id;
    @DatabaseField
    private int level;
    @DatabaseField
    private String nickname;
    @DatabaseField
    private String signature;
    @DatabaseField
    private boolean auth;
    /**
     * Written only through setUserId, and the class offers no getter for it, so it matters here
     * only as a stored column.
     */
    @DatabaseField
    private String userId;

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
