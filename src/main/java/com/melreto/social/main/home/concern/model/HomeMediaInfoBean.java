/*
 * Serializable data holder for one media item: text fields, a list of remote URLs, numeric ids and
 * counters, like and collect flags, and cost and payment values. Each field has a plain getter and
 * setter that store and return the value unchanged, with no checks or conversion. The cost and
 * payment fields are transient, so Java serialization writes and restores only the rest.
 */
package com.melreto.social.main.home.concern.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.List;

public class HomeMediaInfoBean implements AutoType, Serializable {
    private String cover;                                           //封面
    private String describe;                                        //描述
    private String name;                                            //名称
    /**
     * setRemoteUrl stores the given reference and getRemoteUrl returns that same list, so a change
     * made through either side shows up in this bean.
     */
    private List<String> remoteUrl;                                 //视频地址
    private String themeId;                                         //主题
    /**
     * The duration is kept as a String, separate from every numeric field, so it is stored exactly
     * as the setter received it.
     */
    private String formatDuration;                                  //时长

    /**
     * Every numeric field is an int that stays 0 until its setter is called, so an unset counter
     * reads as 0 rather than as missing.
     */
    private int mediaId;                                            //id
    private int uid;                                                //作者用户id
    private int themeClass;                                         //主题分类id
    private int type;                                               //资源类型
    /**
     * Held as an int, so only time values that fit in an int can be stored here.
     */
    private int addTime;                                            //发布时间
    private int likeNum;                                            //点赞数
    private int collectNum;                                         //收藏数
    private int shareNum;                                           //分享数
    private int commentNum;                                         //评论数
    private int playNum;                                            //播放数
    private int awardNum;                                           //收到的赏数
    private int downloadNum;                                        //下载数
    private int videoWidth;                                         //视频宽度
    private int videoHeight;                                        //视频高度

    /**
     * These four fields are transient. After Java deserialization they come back as 0, whatever
     * value was set before the bean was written.
     */
    private transient int integral;//积分
    private transient int gold;//金额
    private transient int costType;//费用类型
    private transient int costNum;//费用

    /**
     * The boolean fields are named isLike and isCollect, while their accessors are isLike/setLike
     * and isCollect/setCollect.
     */
    private boolean isLike;                                         //是否点赞
    private boolean isCollect;                                      //是否收藏

    /**
     * Starts as true on a newly constructed bean. It is transient, and deserializing a
     * Serializable class does not run this class's field initializers, so a deserialized copy
     * reads false until setPay is called.
     */
    private transient boolean isPay=true;                                     //是否付费

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public int getThemeClass() {
        return themeClass;
    }

    public void setThemeClass(int themeClass) {
        this.themeClass = themeClass;
    }

    /**
     * The setters do no range checks: ids and counts accept any int, including negatives.
     */
    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public void setAwardNum(int awardNum) {
        this.awardNum = awardNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The reference is kept as given: a null argument makes getRemoteUrl return null.
     */
    public void setRemoteUrl(List<String> remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setFormatDuration(String formatDuration) {
        this.formatDuration = formatDuration;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getAddTime() {
        return addTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getPlayNum() {
        return playNum;
    }

    public int getAwardNum() {
        return awardNum;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public String getCover() {
        return cover;
    }

    public String getDescribe() {
        return describe;
    }

    public String getName() {
        return name;
    }

    public List<String> getRemoteUrl() {
        return remoteUrl;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public String getFormatDuration() {
        return formatDuration;
    }

    /**
     * These accessors map directly onto isCollect and isLike. A bean where neither setter was
     * called reports false for both.
     */
    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setCostNum(int costNum) {
        this.costNum = costNum;
    }

    public void setCostType(int costType) {
        this.costType = costType;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    /**
     * On a deserialized copy, this is the only way to make isPay true again.
     */
    public void setPay(boolean pay) {
        isPay = pay;
    }

    public int getCostNum() {
        return costNum;
    }

    public int getCostType() {
        return costType;
    }

    public int getGold() {
        return gold;
    }

    public int getIntegral() {
        return integral;
    }

    public boolean isPay() {
        return isPay;
    }


}
