/*
 * Tags one content block of a music sheet page with an int contentType, normally one of the four
 * constants from basic info to all comments. build stores whatever int it is given, without
 * checking it against those constants.
 */
package com.melreto.social.bean;

/**
 * Description:个人中心音乐单
 */
public class UserMusicSheetModel implements AutoType {
    public static final int MUSIC_SHEET_BASIC = 0;//音乐单基本信息
    public static final int MUSIC_SONGS = 1;//音乐单中的歌曲
    public static final int MUSIC_WONDERFUL_COMMENTS = 2;//音乐单精彩评论
    public static final int MUSIC_ALL_COMMENTS = 3;//音乐单全部评论


    private int contentType;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public static UserMusicSheetModel build(int contentType) {
        UserMusicSheetModel uMusicSheetModel = new UserMusicSheetModel();
        uMusicSheetModel.setContentType(contentType);


        return uMusicSheetModel;
    }
}
