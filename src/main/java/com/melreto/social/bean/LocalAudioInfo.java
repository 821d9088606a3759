/*
 * Holds one local audio file's metadata together with its upload state: selection, progress, the
 * upload name, description, category and keyword, the uploaded key address, and a deleted flag. It
 * implements both AutoType and Serializable, so it can also be put in an Intent as a Serializable
 * extra. Each accessor stores or returns its field as given.
 */
package com.melreto.social.bean;

import java.io.Serializable;

public class LocalAudioInfo implements AutoType, Serializable {
    private String title;
    private String displayName;
    private String mimeType;
    /**
     * Size is kept as text, not as a number, so callers must parse it before doing any math with
     * it.
     */
    private String size;
    private String path;
    private String thumbPath;
    private boolean selected;
    /**
     * Stored exactly as given by setProgress; no range such as 0 to 100 is enforced here.
     */
    private int progress;
    // 上传的时候有图片文件，带星级，目录
    private String uploadFileName;// 上传的 name
    private String uploadDescription;// 描述
    private String uploadVideoCategory;// 目录
    private String uploadKeyword;// 星级

    /**
     * Starts as null and stays null until the caller sets it.
     */
    private String keyUrl;
    /**
     * A plain flag that only its caller sets and reads; nothing in this class acts on it.
     */
    private boolean hasDelete;

    public String getKeyUrl() {
        return keyUrl;
    }

    public void setKeyUrl(String keyUrl) {
        this.keyUrl = keyUrl;
    }

    public boolean isHasDelete() {
        return hasDelete;
    }

    public void setHasDelete(boolean hasDelete) {
        this.hasDelete = hasDelete;
    }

    /**
     * No check or clamping is done, so any int, including negative ones, is kept.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    /**
     * The upload name, description, category and keyword are separate from title and displayName,
     * which describe the file as found on the device.
     */
    public void setUploadFileName(String uploadFileName) {
        this.uploadFileName = uploadFileName;
    }

    public String getUploadFileName() {
        return uploadFileName;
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

    public String getUploadDescription() {
        return uploadDescription;
    }

    public String getUploadVideoCategory() {
        return uploadVideoCategory;
    }

    public String getUploadKeyword() {
        return uploadKeyword;
    }
}
