/*
 * Holds a user's list of works, both as an ORMLite model and as a Serializable object. The outer
 * class keeps the media list and a separate count, mediaNums. The nested MediaInfoBean describes
 * each work, and its annotated fields map to the productionMediaInfo table. The list is not tied
 * to the count: reduceNum changes only mediaNums, while getTotalCount reads the list size, so the
 * two can differ. The build factories turn a TidalPatRecordDraftBean or
 * RecordingStudioInformationBean into a MediaInfoBean flagged as a draft, so drafts can sit in the
 * same list as other works.
 */
package com.melreto.social.bean;

import com.melreto.social.databases.BaseModel;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/***
 * 个人作品bean
 */

@DatabaseTable(tableName = "personalProductionInfo")
public class UserPeronalProductionInfo extends BaseModel implements AutoType,Serializable{

    private List<MediaInfoBean> mediaInfo;
    @DatabaseField(columnName = "mediaNums")
    private int mediaNums;

    /**
     * Decrements, then clamps at zero: from 3 it returns 2, and from 0 it goes to -1 and back to
     * 0. The media list is left untouched.
     */
    public int reduceNum(){
        --mediaNums;
        mediaNums = Math.max(0,mediaNums);
        return mediaNums;
    }

    /**
     * A null list and an empty list both count as empty.
     */
    public boolean isEmpty(){
        if(this.mediaInfo == null || mediaInfo.size()<=0){
            return true;
        }
       return false;
    }

    /**
     * Counts list entries, not mediaNums; it returns 0 when the list is null.
     */
    public int getTotalCount(){
        if(!isEmpty())
            return this.mediaInfo.size();
        return 0;
    }

    public int getMediaNums() {
        return mediaNums;
    }


    public void setMediaNums(int mediaNums) {
        this.mediaNums = mediaNums;
    }

    public List<MediaInfoBean> getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(List<MediaInfoBean> mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @DatabaseTable(tableName = "productionMediaInfo")
    public static class MediaInfoBean extends BaseModel implements AutoType,Serializable{
        @DatabaseField
        private int mediaId;
        @DatabaseField
        private int type;
        @DatabaseField
        private int ownerType;
        /**
         * hasHome treats the values 2 and 3 as "on home", and updateHomeStatus writes 2;
         * setHomeStatus accepts any int.
         */
        @DatabaseField
        private int homeStatus;
        @DatabaseField
        private boolean isLike;
        /**
         * Stored as an int flag: isInTop and isTopProduction both test for 1, and updateTop writes
         * 1 or 0. Any other value written through setIsTop reads as not topped.
         */
        @DatabaseField
        private int isTop;
        @DatabaseField
        private boolean isFav;
        @DatabaseField
        private String name;
        @DatabaseField
        private String cover;
        @DatabaseField
        private int playNum;
        @DatabaseField
        private int likeNum;
        @DatabaseField
        private int shareNum;
        @DatabaseField
        private int awardNum;
        @DatabaseField
        private int commentNum;
        @DatabaseField
        private int mediaType;
        @DatabaseField
        private int saveType;//保存类型
        @DatabaseField
        private long addTime;//添加作品时间
        /**
         * Two separate user id columns exist, an int uid and a String userId. They are set
         * independently and never cross-checked.
         */
        @DatabaseField
        private int uid;//用户ID
        @DatabaseField
        private String userId;//用户ID
        /**
         * Not a column, so a value read back from the database gets false. Only the build
         * factories set it to true.
         */
        private boolean isDraft = false;//是否为本地草稿
        /**
         * Not a column. The build factories fill it from the draft's local video URL or from the
         * studio bean's BGM load path.
         */
        private String videoLocalUrl;//本地路径


        public String getVideoLocalUrl() {
            return videoLocalUrl;
        }

        public void setVideoLocalUrl(String videoLocalUrl) {
            this.videoLocalUrl = videoLocalUrl;
        }

        public boolean isDraft() {
            return isDraft;
        }

        public void setDraft(boolean draft) {
            isDraft = draft;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getSaveType() {
            return saveType;
        }

        public void setSaveType(int saveType) {
            this.saveType = saveType;
        }

        /**
         * Always writes 2, which makes hasHome return true.
         */
        public void updateHomeStatus(){
            homeStatus = 2;
        }


        public boolean hasHome(){
            return homeStatus == 2 || homeStatus == 3;
        }

        public boolean isInTop(){
            return isTop == 1;
        }

        public void updateTop(boolean top){
            isTop = top ?  1 :0;
        }



        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getPlayNum() {
            return playNum;
        }

        public void setPlayNum(int playNum) {
            this.playNum = playNum;
        }

        public int getIsTop() {
            return isTop;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public void setCollectNum(int collectNum) {
            this.collectNum = collectNum;
        }

        /**
         * A mapped column declared after its accessors; field order does not affect ORMLite
         * mapping.
         */
        @DatabaseField
        private int collectNum;

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public int getShareNum() {
            return shareNum;
        }

        public void setShareNum(int shareNum) {
            this.shareNum = shareNum;
        }

        public int getAwardNum() {
            return awardNum;
        }

        public void setAwardNum(int awardNum) {
            this.awardNum = awardNum;
        }

        public int getOwnerType() {
            return ownerType;
        }

        public void setOwnerType(int ownerType) {
            this.ownerType = ownerType;
        }

        public int getHomeStatus() {
            return homeStatus;
        }

        public void setHomeStatus(int homeStatus) {
            this.homeStatus = homeStatus;
        }

        public boolean isIsLike() {
            return isLike;
        }

        public void setIsLike(boolean isLike) {
            this.isLike = isLike;
        }

        public boolean isIsFav() {
            return isFav;
        }

        public void setIsFav(boolean isFav) {
            this.isFav = isFav;
        }

        public int getMediaType() {
            return mediaType;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        public boolean isTopProduction() {
            return isTop == 1? true : false;
        }

        /**
         * Equality and hashCode use only mediaId. Drafts made by build never set mediaId, so they
         * keep 0: any two drafts compare equal and share a hash bucket.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MediaInfoBean that = (MediaInfoBean) o;

            return mediaId == that.mediaId;

        }

        @Override
        public int hashCode() {
            return mediaId;
        }

        /**
         * Marks the bean as a draft with type 1 and copies the video name, cover, and local URL;
         * mediaId and the counters stay 0.
         */
        public static MediaInfoBean build(TidalPatRecordDraftBean draftBean){
            MediaInfoBean bean = new MediaInfoBean();
            bean.setDraft(true);
            bean.setType(1);
            bean.setName(draftBean.getVideoName());
            bean.setCover(draftBean.getVideoCover());
            bean.setVideoLocalUrl(draftBean.getVideoLocalUrl());
            return bean;
        }

        /**
         * Same draft shape as the other factory. The audio name becomes name, the music cover
         * becomes cover, and the BGM load path is stored as videoLocalUrl.
         */
        public static MediaInfoBean build(RecordingStudioInformationBean bean){
            MediaInfoBean re = new MediaInfoBean();
            re.setDraft(true);
            re.setType(1);
            re.setName(bean.getAudioName());
            re.setCover(bean.getMusicCover());
            re.setVideoLocalUrl(bean.getBGMLoadPath());
            return re;
        }
    }

}
