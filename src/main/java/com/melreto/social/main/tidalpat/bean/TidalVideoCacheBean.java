package com.melreto.social.main.tidalpat.bean;

import com.melreto.social.bean.AutoType;
import com.melreto.social.databases.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A tidal pat video kept on the device: its remote url and the file it was saved to.
 */
@DatabaseTable(tableName = "TidalVideoCacheBean")
public class TidalVideoCacheBean extends BaseModel implements AutoType {

    @DatabaseField(columnName = "url")
    private String url;
    @DatabaseField(columnName = "savePath")
    private String savePath;

    public String getSavePath() {
        return savePath;
    }
}
