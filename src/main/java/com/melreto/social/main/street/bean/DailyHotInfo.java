/*
 * Serializable data holder for a daily hot video entry. The duration is stored as text;
 * formatDuration() parses it as seconds into a minutes-and-seconds label, and formatNameAndTime()
 * adds the category name in front.
 */
package com.melreto.social.main.street.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 每日热评bean
 */
public class DailyHotInfo implements Serializable {
    private int mediaId;
    /*格式化时间*/
    private String formatDuration;
    /*视频string类型*/
    private String videoCategory;
    /*视频类型*/
    private String categoryName;
    /*视频标题*/
    private String name;
    /*视频封面*/
    private String cover;
    private String remoteUrl;

    public String getFormatDuration() {
        return formatDuration;
    }

    public void setFormatDuration(String formatDuration) {
        this.formatDuration = formatDuration;
    }

    public String getVideoCategory() {
        return videoCategory;
    }

    public void setVideoCategory(String videoCategory) {
        this.videoCategory = videoCategory;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    /**
     * Parses the stored duration as seconds and builds the label. For example, "95.7" gives 1
     * minute and 35 seconds (the fraction is dropped), so "01'35''"; "3725" gives 1 hour, 2
     * minutes and 5 seconds, so "01'02'05''". A null, empty or unparsable value counts as 0 and
     * gives "00'00''".
     */
    public String formatDuration() {
        double time = 0.0;
        if (!TextUtils.isEmpty(formatDuration)) {
            try {
                time = Double.parseDouble(formatDuration);
            } catch (NumberFormatException e) {
                // 无法解析时按0处理
            }
        }
        /*计算出小时数*/
        long lHour = (long) (time / 3600);
        /*计算出分钟数*/
        long lMinute = (long) (time % 3600) / 60;
        /*计算出秒数*/
        long lSecond = (long) (time % 60);
        /*分秒字符串，大于1小时 时在前面加上小时数*/
        String strHour = String.format("%02d'%02d''", lMinute, lSecond);
        // The hour part is added only when it is at least 1, so shorter durations keep the
        // two-part form.
        strHour = lHour > 0 ? String.format("%02d'%s", lHour, strHour) : strHour;
        return strHour;
    }

    public String formatNameAndTime() {
        // For example, category "Music" with "95.7" gives "#Music / 01'35''"; a null category name
        // is printed as "null".
        return String.format("#%s / %s", getCategoryName(), formatDuration());
    }

}
