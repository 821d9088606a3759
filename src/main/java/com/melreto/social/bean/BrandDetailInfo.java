package com.melreto.social.bean;

import java.util.List;

public class BrandDetailInfo implements AutoType {
    private List<CopyrightBean> copyright;
    private List<FreeWatchBean> freeWatch;
    private NewsBean news;
    private List<GoodsInfo> shops;
    private StarInfoBean starInfo;
    private List<StarMemberInfoBean> starMemberInfo;

    public List<CopyrightBean> getCopyright() {
        return copyright;
    }

    public List<FreeWatchBean> getFreeWatch() {
        return freeWatch;
    }

    public NewsBean getNews() {
        return news;
    }

    public List<GoodsInfo> getShops() {
        return shops;
    }

    public StarInfoBean getStarInfo() {
        return starInfo;
    }

    public List<StarMemberInfoBean> getStarMemberInfo() {
        return starMemberInfo;
    }

    /**
     * Same shape as FreeWatchBean, a cover and a describe string, but a separate type, so an item
     * of one list cannot be put in the other's list.
     */
    public static class CopyrightBean implements AutoType {
        private String cover;
        private String describe;

        public String getCover() {
            return cover;
        }

        public String getDescribe() {
            return describe;
        }
    }

    public static class FreeWatchBean implements AutoType {
        private String cover;
        private String describe;

        public String getCover() {
            return cover;
        }

        public String getDescribe() {
            return describe;
        }
    }

    /**
     * Holds the text, cover and remote URLs of one news item with its comments; mediaId and type
     * are ints that stay 0 when not filled.
     */
    public static class NewsBean implements AutoType {
        private List<CommentBean> comment;
        private String cover;
        private String describe;
        private int mediaId;
        private List<String> remoteUrl;
        private int type;

        public List<CommentBean> getComment() {
            return comment;
        }

        public String getCover() {
            return cover;
        }

        public String getDescribe() {
            return describe;
        }

        public int getMediaId() {
            return mediaId;
        }

        /**
         * Returns the stored list, not a copy, and null when it was not filled.
         */
        public List<String> getRemoteUrl() {
            return remoteUrl;
        }

        public int getType() {
            return type;
        }

        /**
         * A comment on the news item; unlike the other nested beans it has a setter for every
         * field, so a comment can be filled in code as well as by reflection.
         */
        public static class CommentBean implements AutoType {
            private String avatar;
            private String commentTime;
            private String content;
            private String nickname;
            private String userId;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getCommentTime() {
                return commentTime;
            }

            public void setCommentTime(String commentTime) {
                this.commentTime = commentTime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            /**
             * userId has no getter, so a value set here is read back only by reflection.
             */
            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }

    /**
     * The star's profile; only isFollow can change after filling, through setIsFollow, and it is
     * false by default.
     */
    public static class StarInfoBean implements AutoType {
        private String avatar;
        private String cover;
        private String followNum;
        private String nickname;
        private String signature;
        private boolean isFollow;

        public String getAvatar() {
            return avatar;
        }

        public String getCover() {
            return cover;
        }

        public String getFollowNum() {
            return followNum;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public boolean isIsFollow() {
            return isFollow;
        }

        public void setIsFollow(boolean isFollow) {
            this.isFollow = isFollow;
        }
    }

    /**
     * A star member entry with avatar and nickname only, both staying as filled.
     */
    public static class StarMemberInfoBean implements AutoType {
        private String avatar;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
