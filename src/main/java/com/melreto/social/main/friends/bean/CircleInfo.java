package com.melreto.social.main.friends.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.bean.AutoType;
import com.melreto.social.databases.BaseModel;

/**
 * The circles whose messages do not disturb a user: one row per user, the coterie ids joined by
 * commas.
 */
@DatabaseTable(tableName = "circleInfo")
public class CircleInfo extends BaseModel implements AutoType {

    @DatabaseField(columnName = "userId")
    private String userId;

    @DatabaseField(columnName = "disturbGroups")
    private String disturbGroups;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisturbGroups() {
        return disturbGroups;
    }

    public void setDisturbGroups(String disturbGroups) {
        this.disturbGroups = disturbGroups;
    }
}
