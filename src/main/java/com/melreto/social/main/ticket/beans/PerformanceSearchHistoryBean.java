/*
 * Maps one search entry with ORMLite to the PerformanceSearchHistoryBean table, through the
 * searchTime and searchContent columns. It extends BaseModel, which supplies getModelId, and
 * implements Serializable and AutoType.
 */
package com.melreto.social.main.ticket.beans;

import com.melreto.social.bean.AutoType;
import com.melreto.social.databases.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "PerformanceSearchHistoryBean")
public class PerformanceSearchHistoryBean extends BaseModel implements Serializable,AutoType{
    @DatabaseField(columnName = "searchTime")
    private long searchTime;
    @DatabaseField(columnName = "searchContent")
    private String searchContent;

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    @Override
    public String toString() {
        // Builds a three-line dump with one key=value pair per line, each ending in a newline; a
        // null searchContent prints as the text null.
        String s = "searchTime=" + searchTime + "\n";
        s += "searchContent=" + searchContent + "\n";
        s += "modelId=" + this.getModelId() + "\n";
        return s;
    }
}
