package com.melreto.social.main.user.messagebox.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A comment message received or sent. Type "media" comments a work (mediaInfo), type "user"
 * replies to a comment (commentInfo).
 */
public class RecieveMessageInfo implements AutoType, Serializable {
    private int id;
    private String type;
    private int userId;
    private String nickname;
    private String avatar;
    private boolean auth;
    private String content;
    private String commentTime;
    // The work commented on, and its kind: 1 video, 3 image, 4 tidal video, 5 information, 6 music
    private int objectId;
    private int mediaType;
    private CommentInfo commentInfo;
    private MediaInfo mediaInfo;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isAuth() {
        return auth;
    }

    public String getContent() {
        return content;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public int getObjectId() {
        return objectId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * The comment replied to; status 2 means it was deleted.
     */
    public static class CommentInfo implements Serializable {
        private String nickname;
        private String content;
        private String commentTime;
        private int status;

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * The work commented on; status 2 means it was deleted.
     */
    public static class MediaInfo implements Serializable {
        private String name;
        private String nickname;
        private String cover;
        private int status;

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCover() {
            return cover;
        }

        public int getStatus() {
            return status;
        }
    }
}
