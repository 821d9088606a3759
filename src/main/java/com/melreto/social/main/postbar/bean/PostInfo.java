package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;
import com.melreto.social.main.postbar.net.PostBarNetManager;

import java.io.Serializable;

/**
 * A forum post (app2/pbar_post/get_post, and the rows of a forum's post list). status: 1 normal,
 * 10 locked, -2 hidden; sort 127 (PostBarNetManager.SORT_TOP) puts it on top. objectType says
 * what is attached: -1 nothing, 0 a picture (cover), 1 a video and 2 an audio (mediaInfo), 10 a
 * song (songInfo). isManager is the viewer's role in the forum (0 member, 1 manager, 2 owner).
 * Posts still waiting to be sent are shown from the local store with isLocalPost set.
 */
public class PostInfo implements AutoType, Serializable {

    private static final int STATUS_NORMAL = 1;
    private static final int STATUS_LOCKED = 10;
    private static final int STATUS_HIDDEN = -2;
    private static final int OBJECT_TYPE_PICTURE = 0;
    private static final int OBJECT_TYPE_SONG = 10;

    private int id;
    private int discussionGroupId;
    private int createUid;
    private String name;
    private String content;
    private String cover;
    private int objectType;
    private int objectId;
    private int status;
    private int sort;
    private int isManager;
    private int isCollectPost;
    private String lastCommentTime;
    private int totalComment;
    private int totalRead;
    private PostUserInfo userInfo;
    private MediaInfo mediaInfo;
    private SongInfo songInfo;
    private boolean isLocalPost;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDiscussionGroupId(int discussionGroupId) {
        this.discussionGroupId = discussionGroupId;
    }

    public int getCreateUid() {
        return createUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isHidden() {
        return status == STATUS_HIDDEN;
    }

    public boolean isLocked() {
        return status == STATUS_LOCKED;
    }

    public void hidePost() {
        status = STATUS_HIDDEN;
    }

    public void lockPost() {
        status = STATUS_LOCKED;
    }

    /**
     * Back to a normal post (after an unlock or unhide).
     */
    public void commonPost() {
        status = STATUS_NORMAL;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Puts the post on top, or takes it off.
     */
    public void updateSore(boolean isTop) {
        sort = isTop ? PostBarNetManager.SORT_TOP : 0;
    }

    public int getIsManager() {
        return isManager;
    }

    /**
     * Whether the viewer manages the forum (manager or owner).
     */
    public boolean canOperate() {
        return isManager == 1 || isManager == 2;
    }

    public int getIsCollectPost() {
        return isCollectPost;
    }

    public void updateCollect(boolean isCollect) {
        isCollectPost = isCollect ? 1 : 0;
    }

    public String getLastCommentTime() {
        return lastCommentTime;
    }

    public int getTotalComment() {
        return totalComment;
    }

    public int getTotalRead() {
        return totalRead;
    }

    public PostUserInfo getUserInfo() {
        return userInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    /**
     * The attachment is a picture of the post itself (its cover).
     */
    public boolean isLocalPic() {
        return objectType == OBJECT_TYPE_PICTURE;
    }

    public boolean isSongInfo() {
        return objectType == OBJECT_TYPE_SONG;
    }

    public boolean isLocalPost() {
        return isLocalPost;
    }

    public void setIsLocalPost(boolean isLocalPost) {
        this.isLocalPost = isLocalPost;
    }

    /**
     * The post's author.
     */
    public static class PostUserInfo implements Serializable {
        private String id;
        private String nickname;
        private String avatar;
        private int gender;
        private int level;
        private boolean followNew;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public int getLevel() {
            return level;
        }

        public boolean isFollowNew() {
            return followNew;
        }

        public void setFollowNew(boolean followNew) {
            this.followNew = followNew;
        }
    }

    /**
     * An attached video (type 1) or audio (type 2) work.
     */
    public static class MediaInfo implements Serializable {
        private int mediaId;
        private int type;
        private String name;
        private String cover;

        public int getMediaId() {
            return mediaId;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }
    }

    /**
     * An attached song.
     */
    public static class SongInfo implements Serializable {
        private int id;
        private String name;
        private String cover;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }
    }
}
