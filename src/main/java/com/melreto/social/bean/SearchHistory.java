/*
 * Stores one search keyword as a row of the ORMLite table SearchHistory. The keyword is the only
 * column declared here, beside those of BaseModel.
 */
package com.melreto.social.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.databases.BaseModel;

@DatabaseTable(tableName = "SearchHistory")
public class SearchHistory extends BaseModel implements AutoType {
    @DatabaseField
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
