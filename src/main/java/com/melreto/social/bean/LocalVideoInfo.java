/*
 * Stores one local video picked for upload as a row of the ORMLite table LocalVideoInfo. Each
 * @DatabaseField maps to a column. The row holds the file facts (path, display name, MIME type,
 * size, title, thumbnail) beside the upload form fields (file name, description, category,
 * keyword, source, remark, preview image path, server image URL) and the cost settings. Callers
 * fill the file and upload fields through the setters before the row is stored. The class is also
 * Serializable, so a whole record can be handed on in serialized form.
 */
package com.melreto.social.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.databases.BaseModel;
import java.io.Serializable;

@DatabaseTable(tableName = "LocalVideoInfo")
public class LocalVideoInfo extends BaseModel implements AutoType, Serializable {
    /**
     * costNum, costType and cost have getters but no setters here. A new record therefore keeps 0,
     * null and false until ORMLite fills them from a stored row or reflection sets them.
     */
    @DatabaseField
    private int costNum;
    @DatabaseField
    private String costType;
    @DatabaseField
    private String displayName;
    @DatabaseField
    private String mimeType;
    @DatabaseField
    private String path;
    /**
     * The size is kept as text, not as a number, so it carries whatever unit and format the caller
     * put in.
     */
    @DatabaseField
    private String size;
    @DatabaseField
    private String title;
    @DatabaseField
    private String uploadDescription;
    @DatabaseField
    private String uploadFileName;
    @DatabaseField
    private String uploadKeyword;
    @DatabaseField
    private String uploadPreviewImagePath;
    @DatabaseField
    private String uploadRemark;
    @DatabaseField
    private String uploadServiceImageUrl;
    @DatabaseField
    private String uploadSource;
    @DatabaseField
    private String uploadVideoCategory;
    @DatabaseField
    private boolean cost;
    /**
     * The thumbnail path is a separate column from uploadPreviewImagePath, and each is set through
     * its own setter.
     */
    @DatabaseField
    private String thumbPath;
    // The user logged in when the record is made; the upload queue picks the records by uid.
    @DatabaseField
    private String uid = BaseMainApp.getInstance() != null ? BaseMainApp.getInstance().uid : null;

    public int getCostNum() {
        return costNum;
    }

    public String getCostType() {
        return costType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUploadDescription() {
        return uploadDescription;
    }

    public String getUploadFileName() {
        return uploadFileName;
    }

    public String getUploadKeyword() {
        return uploadKeyword;
    }

    public String getUploadPreviewImagePath() {
        return uploadPreviewImagePath;
    }

    public String getUploadRemark() {
        return uploadRemark;
    }

    public String getUploadServiceImageUrl() {
        return uploadServiceImageUrl;
    }

    public void setUploadServiceImageUrl(String uploadServiceImageUrl) {
        this.uploadServiceImageUrl = uploadServiceImageUrl;
    }

    public String getUploadSource() {
        return uploadSource;
    }

    public String getUploadVideoCategory() {
        return uploadVideoCategory;
    }

    /**
     * This is false for any record built in code, because no setter writes cost in this class.
     */
    public boolean isCost() {
        return cost;
    }

    /**
     * This only stores the given path, so null or an empty string is kept as it is.
     */
    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
    public String getThumbPath() {
        return thumbPath;
    }

    public void setUploadFileName(String uploadFileName) {
        this.uploadFileName = uploadFileName;
    }

    public void setUploadDescription(String uploadDescription) {
        this.uploadDescription = uploadDescription;
    }

    public void setUploadVideoCategory(String uploadVideoCategory) {
        this.uploadVideoCategory = uploadVideoCategory;
    }

    public void setUploadKeyword(String uploadKeyword) {
        this.uploadKeyword = uploadKeyword;
    }

    public void setUploadSource(String uploadSource) {
        this.uploadSource = uploadSource;
    }

    public void setUploadRemark(String uploadRemark) {
        this.uploadRemark = uploadRemark;
    }

    public void setUploadPreviewImagePath(String uploadPreviewImagePath) {
        this.uploadPreviewImagePath = uploadPreviewImagePath;
    }
}
