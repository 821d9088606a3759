/*
 * ORMLite row that tracks one cover download: URL, local path, total size and a status column.
 * status starts at 0, which equals STATUS_DOWNING, and moves between the two constants only
 * through complete and downing. isComplete tests for STATUS_COMPLETE.
 */
package com.melreto.social.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.databases.BaseModel;

@DatabaseTable(tableName = "IndividualCoverDownInfo")
public class IndividualCoverDownInfo extends BaseModel implements AutoType {
    /**
     * Values of status.
     */
    public static final int STATUS_DOWNING = 0;
    public static final int STATUS_COMPLETE = 1;

    @DatabaseField
    private String localPath;
    @DatabaseField
    private int totalSize;
    @DatabaseField
    private String url;
    /**
     * Stored as an int column, so a row read from the table with any value other than 1 makes
     * isComplete false.
     */
    @DatabaseField
    private int status;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isComplete() {
        return status == STATUS_COMPLETE;
    }

    public void complete() {
        status = STATUS_COMPLETE;
    }

    public void downing() {
        status = STATUS_DOWNING;
    }
}
