/*
 * Holds everything a user's home page shows. That is the basic info, an activity, free and paid
 * videos, goods, live playbacks, the upcoming live (livePre, a PersonalViewInfo), members and
 * shows. Each part is its own nested type and arrives as a field or a list. hasFollow is the only
 * derived value, and it reads BasicInfo.isFollow. The lists are null when absent, so callers check
 * them before use.
 */
package com.melreto.social.bean;

import java.util.List;

public class PersonalHomePageInfo implements AutoType {
    private ActionInfo activity;
    private List<Video> costVideo;
    private List<GoodsInfo> goods;
    private BasicInfo info;
    private List<PlayBack> live;
    private PersonalViewInfo livePre;
    private List<Member> members;
    private List<ShowBean> show;
    private List<Video> video;

    public ActionInfo getActivity() {
        return activity;
    }

    public List<Video> getCostVideo() {
        return costVideo;
    }

    public List<GoodsInfo> getGoods() {
        return goods;
    }

    public BasicInfo getInfo() {
        return info;
    }

    public List<PlayBack> getLive() {
        return live;
    }

    public PersonalViewInfo getLivePre() {
        return livePre;
    }

    public List<Member> getMembers() {
        return members;
    }

    public List<ShowBean> getShow() {
        return show;
    }

    public List<Video> getVideo() {
        return video;
    }

    /**
     * Whether the viewer follows this user, as the basic info says.
     */
    public boolean hasFollow() {
        // A null info yields false rather than an exception. Only isFollow == 1 yields true, so 0,
        // 2 or any other value yields false.
        return info != null && info.getIsFollow() == 1;
    }

    /**
     * Holds the owner's profile: avatar, cover, nickname, signature, gender, levels, vip, circle
     * flag, follow count and follow/friend state.
     */
    public static class BasicInfo implements AutoType {
        private String avatar;
        private int coterie;
        private String cover;
        /**
         * The follow count is text, while the levels are ints.
         */
        private String followNum;
        private int gender;
        private int isFollow;
        private int level;
        private int masterLevel;
        private String nickname;
        private String signature;
        private int starLevel;
        private int vip;
        private boolean friend;

        public String getAvatar() {
            return avatar;
        }

        public int getCoterie() {
            return coterie;
        }

        public String getCover() {
            return cover;
        }

        public String getFollowNum() {
            return followNum;
        }

        public int getGender() {
            return gender;
        }

        public int getIsFollow() {
            return isFollow;
        }

        /**
         * isFollow and friend are the only settable fields, so the follow and friend state can be
         * changed on this object. hasFollow reads the isFollow set here.
         */
        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getLevel() {
            return level;
        }

        public int getMasterLevel() {
            return masterLevel;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public int getVip() {
            return vip;
        }

        public boolean isFriend() {
            return friend;
        }

        public void setFriend(boolean friend) {
            this.friend = friend;
        }
    }

    /**
     * Holds one goods item: its id, name and cover picture, all text.
     */
    public static class GoodsInfo implements AutoType {
        private String coverPic;
        private String id;
        private String name;

        public String getCoverPic() {
            return coverPic;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Holds one member shown on the page: avatar, nickname and an int member id.
     */
    public static class Member implements AutoType {
        private String avatar;
        private String nickname;
        private int starMemberId;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getStarMemberId() {
            return starMemberId;
        }
    }

    /**
     * A live playback: the fields of a video.
     */
    public static class PlayBack extends Video {
    }

    /**
     * Holds one show entry: a cover and a media id.
     */
    public static class ShowBean implements AutoType {
        private String cover;
        private String mediaId;

        public String getCover() {
            return cover;
        }

        public String getMediaId() {
            return mediaId;
        }
    }

    /**
     * Holds one video entry. The comment count is text, while the play count is a long.
     */
    public static class Video implements AutoType {
        private String commentNum;
        private String cover;
        private String describe;
        private String mediaId;
        private long playNum;

        public String getCommentNum() {
            return commentNum;
        }

        public String getCover() {
            return cover;
        }

        public String getDescribe() {
            return describe;
        }

        public String getMediaId() {
            return mediaId;
        }

        public long getPlayNum() {
            return playNum;
        }
    }
}
