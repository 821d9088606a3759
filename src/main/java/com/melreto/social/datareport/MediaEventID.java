/*
 * Integer codes for media events: 0 to 4 name playback-page actions (exit, comment, like, share,
 * collect), and 1 and 2 name the video and audio media types.
 */
package com.melreto.social.datareport;

public class MediaEventID {
    /**
     * 播放页退出
     */
    public static final int STOP = 0;
    /**
     * 播放页评论
     */
    public static final int COMMENT = 1;
    /**
     * 播放页点赞
     */
    public static final int LIKE = 2;
    /**
     * 播放页分享
     */
    public static final int SHARE = 3;
    /**
     * 播放页收藏
     */
    public static final int COLLECT = 4;
    /**
     * 媒体类型，视频
     */
    public static final int MEDIA_TYPE_VIDEO = 1;
    /**
     * 媒体类型， 音频
     */
    public static final int MEDIA_TYPE_AUDIO = 2;
}
