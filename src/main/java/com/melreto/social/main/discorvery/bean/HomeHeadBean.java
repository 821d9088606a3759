package com.melreto.social.main.discorvery.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Head of the discover home: covers of the newest works of followed users, and their avatars.
 */
public class HomeHeadBean implements Serializable {

    private List<ConcernUser> user;
    private List<ConcernMedia> media;

    public List<ConcernUser> getUser() {
        return user;
    }

    public List<ConcernMedia> getMedia() {
        return media;
    }

    public static class ConcernUser implements Serializable {

        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }

    public static class ConcernMedia implements Serializable {

        private String cover;

        public String getCover() {
            return cover;
        }
    }
}
