/*
 * Holds one ranking page: a reward flag and the ordered rows. Each row is a MediaInfoBean carrying
 * the rap, its rapper and beat author, cover, stream address, points, place, money text, and the
 * viewer's follow and like flags. None of the row fields has a setter.
 */
package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ranking (app/rap/get_rank): its raps in order, and whether the ranking pays rewards (the
 * money shown per row).
 */
public class RapSpecialistRankingBean implements AutoType, Serializable {

    private boolean reward;
    private ArrayList<MediaInfoBean> mediaInfo;

    public boolean isReward() {
        return reward;
    }

    public ArrayList<MediaInfoBean> getMediaInfo() {
        // The empty list is created once and kept in the field, so every later call returns that
        // same list and additions to it survive, unlike the unstored lists of
        // RapSpecialistHomeBean.
        if (mediaInfo == null) {
            mediaInfo = new ArrayList<>();
        }
        return mediaInfo;
    }

    public static class MediaInfoBean implements Serializable {
        private int mediaId;
        private int uid;
        private String name;
        private String nickname;
        // The rapper
        private String author;
        // The beat's author
        private String bgmAuthor;
        private String cover;
        private String remoteUrl;
        private int point;
        private int rank;
        /**
         * Kept as text exactly as received; nothing here parses it as a number.
         */
        private String money;
        private boolean isFollow;
        private boolean isLike;

        public int getMediaId() {
            return mediaId;
        }

        public int getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAuthor() {
            return author;
        }

        public String getBgmAuthor() {
            return bgmAuthor;
        }

        public String getCover() {
            return cover;
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }

        public int getPoint() {
            return point;
        }

        public int getRank() {
            return rank;
        }

        public String getMoney() {
            return money;
        }

        public boolean isIsFollow() {
            return isFollow;
        }

        public boolean isIsLike() {
            return isLike;
        }
    }
}
