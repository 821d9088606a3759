/*
 * Holds one home-search history entry as an ORMLite row: the searched text and a long time value,
 * each kept in a column named after its field, with plain setters and getters used when rows are
 * saved and read.
 */
package com.melreto.social.main.home.search.model;

import com.melreto.social.bean.AutoType;
import com.melreto.social.databases.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "HomeSearchHistoryBean")
public class HomeSearchHistoryBean extends BaseModel implements AutoType {
    @DatabaseField(columnName = "mSearchStr")
    private String mSearchStr;
    @DatabaseField(columnName = "mTime")
    private long mTime;

    public void setSearchStr(String searchStr) {
        this.mSearchStr = searchStr;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public String getSearchStr() {
        return mSearchStr;
    }

    public long getTime() {
        return mTime;
    }
}
