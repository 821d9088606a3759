/*
 * Holds the details of one media item: its id, name and description text, view and interaction
 * counters, owner record, favourite and like flags, pin and home codes, two reward lists, and
 * cover and remote address strings. Almost every member is a plain getter or setter. A few helpers
 * turn the int codes isTop and homeStatus into booleans and back. It implements Serializable, and
 * the owner record it holds implements Serializable as well.
 */
package com.melreto.social.main.home.newplay.model.bean;

import java.io.Serializable;
import java.util.List;

public class VideoDetailsMediaInfoBean implements Serializable{
    private int mediaId;
    private String name;
    private String describe;
    private int favNums;
    private int likeNums;
    private int shareNums;
    private int playNums;
    private int barrageNums;
    private int commentNums;
    private int downloadNums;
    private String addTime;
    private VideoDetailsOwnerInfoBean ownerInfo;
    private boolean isFav;
    private boolean isLike;
    /**
     * Int code with no named constants: hasHome counts only 2 and 3 as on home, and
     * updateHomeStatus can only ever set 2.
     */
    private int homeStatus;
    /**
     * Stored as an int, not a boolean: updateTop writes only 1 or 0, but setIsTop accepts any
     * value, and isInTop treats everything except 1, such as 2, as not pinned.
     */
    private int isTop;
    /**
     * Both reward lists are stored and handed out by reference, so changing the list returned by
     * getReward or getIntegralReward changes this bean's list; the field stays null if never set.
     */
    private List<VideoDetailsRewardBean> reward;
    private String uid;
    private String remoteUrl;
    private String cover;
    private List<VideoDetailsRewardBean> integralReward;

    /**
     * 更新置顶状态
     */
    public void updateTop(boolean def){
        // true maps to 1 and false to 0, the two values isInTop tells apart.
        isTop = def ? 1 : 0;
    }

    public void updateHomeStatus(){
        // Always writes 2, one of the two values hasHome accepts; no helper here clears it again,
        // so moving back needs setHomeStatus.
        homeStatus = 2;
    }

    public boolean hasHome(){
        // Example: homeStatus 2 or 3 gives true, while 0, 1 or 4 give false.
        return homeStatus == 2 || homeStatus == 3;
    }

    /**
     * 是否是置顶
     */
    public boolean isInTop(){
        return isTop == 1;
    }

    public int getHomeStatus() {
        return homeStatus;
    }

    public void setHomeStatus(int homeStatus) {
        this.homeStatus = homeStatus;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    /**
     * isFav/setFav and isIsFav/setIsFav read and write the same field, so either pair may be used
     * and both always agree.
     */
    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        this.isFav = fav;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public VideoDetailsOwnerInfoBean getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(VideoDetailsOwnerInfoBean ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public int getFavNums() {
        return favNums;
    }

    public void setFavNums(int favNums) {
        this.favNums = favNums;
    }

    public int getLikeNums() {
        return likeNums;
    }

    public void setLikeNums(int likeNums) {
        this.likeNums = likeNums;
    }

    public int getShareNums() {
        return shareNums;
    }

    public void setShareNums(int shareNums) {
        this.shareNums = shareNums;
    }

    public int getDownloadNums() {
        return downloadNums;
    }

    public void setDownloadNums(int downloadNums) {
        this.downloadNums = downloadNums;
    }

    public boolean isIsFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    /**
     * isLike has only this Is-prefixed pair, unlike isFav, which has two.
     */
    public boolean isIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public List<VideoDetailsRewardBean> getReward() {
        return reward;
    }

    public void setReward(List<VideoDetailsRewardBean> reward) {
        this.reward = reward;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setPlayNums(int playNums) {
        this.playNums = playNums;
    }

    public void setCommentNums(int commentNums) {
        this.commentNums = commentNums;
    }

    public void setBarrageNums(int barrageNums) {
        this.barrageNums = barrageNums;
    }

    public int getPlayNums() {
        return playNums;
    }

    public int getCommentNums() {
        return commentNums;
    }

    public int getBarrageNums() {
        return barrageNums;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setIntegralReward(List<VideoDetailsRewardBean> integralReward) {
        this.integralReward = integralReward;
    }

    public List<VideoDetailsRewardBean> getIntegralReward() {
        return integralReward;
    }
}
