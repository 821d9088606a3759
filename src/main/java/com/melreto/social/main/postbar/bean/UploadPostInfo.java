/*
 * Record for a post waiting to be uploaded, persisted with ORMLite in the table UploadPostInfo.
 * Each field maps to a column of the same name. The record keeps the author's uid, name and cover,
 * the target discussion group, and the text content. It also keeps a media name, a name, an object
 * type and id, a cover and an add time. The class extends BaseModel, implements AutoType and is
 * Serializable. It declares no constructor, so the implicit no-argument one is what ORMLite uses
 * to build instances from rows.
 */
package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;
import com.melreto.social.databases.BaseModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Rows live under this table name; renaming it or any columnName below means rows already stored
 * no longer map onto these fields.
 */
@DatabaseTable(tableName = "UploadPostInfo")
public class UploadPostInfo extends BaseModel implements AutoType,Serializable{
    
    /**
     * Fields are package-private, so classes in this package can read them directly; uid has a
     * setter but no getter in this class.
     */
    @DatabaseField(columnName = "uid")
    int uid;

    @DatabaseField(columnName = "content")
    String content;
    
    @DatabaseField(columnName = "discussionGroupId")
    int discussionGroupId;

    @DatabaseField(columnName = "mediaName")
    String mediaName;

    @DatabaseField(columnName = "name")
    String name;
    
    @DatabaseField(columnName = "objectType")
    int objectType;

    @DatabaseField(columnName = "objectId")
    int objectId;

    @DatabaseField(columnName = "cover")
    String cover;

    @DatabaseField(columnName = "ownerName")
    String ownerName;

    @DatabaseField(columnName = "ownerCover")
    String ownerCover;

    /**
     * Stored as a long column, set and read only through setAddTime and getAddTime.
     */
    @DatabaseField(columnName = "addTime")
    long addTime;


    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setDiscussionGroupId(int discussionGroupId) {
        this.discussionGroupId = discussionGroupId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDiscussionGroupId() {
        return discussionGroupId;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }
    
    public int getObjectType() {
        return objectType;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getCover() {
        return cover;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerCover(String ownerCover) {
        this.ownerCover = ownerCover;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerCover() {
        return ownerCover;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getAddTime() {
        return addTime;
    }
}
