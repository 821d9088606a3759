package com.melreto.social.bean;

/**
 * One section (content type) of the song comment list.
 */
public class UserMusicSongCommentModel implements AutoType {
    private int contentType;

    public int getContentType() {
        return contentType;
    }

    public static UserMusicSongCommentModel build(int contentType) {
        UserMusicSongCommentModel model = new UserMusicSongCommentModel();
        model.contentType = contentType;
        return model;
    }
}
