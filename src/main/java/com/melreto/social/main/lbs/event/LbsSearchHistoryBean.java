/*
 * Persists one location-search history entry through ORMLite in the table LbsSearchHistoryBean.
 * Each row has two columns: the search text and a long time value. Each column is reached through
 * its plain getter and setter.
 */
package com.melreto.social.main.lbs.event;

import com.melreto.social.bean.AutoType;
import com.melreto.social.databases.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "LbsSearchHistoryBean")
public class LbsSearchHistoryBean extends BaseModel implements AutoType {

    @DatabaseField(columnName = "mSearchStr")
    private String mSearchStr;

    @DatabaseField(columnName = "mTime")
    private long mTime;

    public void setSearchStr(String mSearchStr) {
        this.mSearchStr = mSearchStr;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    public String getSearchStr() {
        return mSearchStr;
    }

    public long getTime() {
        return mTime;
    }
}
