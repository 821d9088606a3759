/*
 * Holds one musician page: a UserInfoBean header with id, name, avatar, signature and follow flag,
 * and the musician's raps as MusicPlayBean items.
 */
package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A musician's page: the musician and a page of their raps.
 */
public class RapSpecialistMusicianDetailBean implements AutoType, Serializable {

    private UserInfoBean userInfo;
    private ArrayList<MusicPlayBean> rapList;

    /**
     * Returns null when the response had no userInfo, unlike getRapList, which substitutes a new,
     * unstored empty list.
     */
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public ArrayList<MusicPlayBean> getRapList() {
        return rapList == null ? new ArrayList<MusicPlayBean>() : rapList;
    }

    public static class UserInfoBean implements Serializable {
        private int id;
        private String nickname;
        private String avatar;
        private String signature;
        private boolean isFollow;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSignature() {
            return signature;
        }

        public boolean isIsFollow() {
            return isFollow;
        }

        /**
         * This is the only setter in either class, so a page that is already loaded can switch its
         * follow state on the held object.
         */
        public void setIsFollow(boolean follow) {
            isFollow = follow;
        }
    }
}
