package com.melreto.social.main.rapspecialist.bean;

import android.graphics.Bitmap;

/**
 * Upload music
 */
public class UploadMusicEvent {
    private LocalSongBean mLocalSongBean;
    /**
     * Held apart from mLocalSongBean, and each has its own getter and setter.
     */
    private LocalSongBean mSourceLocalSongBean;
    private String mAuthorStr;
    private int categoryId;
    /**
     * false until setPublic is called.
     */
    private boolean isPublic;
    /**
     * Held by reference, so the bitmap stays in memory as long as this event does.
     */
    private Bitmap mCover;
    private String uploadImgUrl;
    private String actName;

    public void setLocalSongBean(LocalSongBean mLocalSongBean) {
        this.mLocalSongBean = mLocalSongBean;
    }

    public LocalSongBean getLocalSongBean(){
        return mLocalSongBean;
    }

    public void setSourceLocalSongBean(LocalSongBean sourceLocalSongBean) {
        this.mSourceLocalSongBean = sourceLocalSongBean;
    }

    public void setAuthorStr(String authorStr) {
        this.mAuthorStr = authorStr;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setCover(Bitmap cover) {
        this.mCover = cover;
    }

    public LocalSongBean getSourceLocalSongBean() {
        return mSourceLocalSongBean;
    }

    public String getAuthorStr() {
        return mAuthorStr;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public Bitmap getCover() {
        return mCover;
    }

    public void setUploadImgUrl(String uploadImgUrl) {
        this.uploadImgUrl = uploadImgUrl;
    }

    public String getUploadImgUrl() {

        return uploadImgUrl;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getActName() {
        return actName;
    }
}
