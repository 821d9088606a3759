/*
 * Holds the rap home response as three lists (ranked raps, musicians and new raps) plus the nested
 * MusicerBean for one musician row. Each list getter returns an empty list instead of null, and
 * MusicerBean exposes its follow flag as its only settable field.
 */
package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rap home (app/rap/rap_home): the top of the ranking, hot musicians and new raps.
 */
public class RapSpecialistHomeBean implements AutoType, Serializable {

    private ArrayList<MusicPlayBean> rank;
    private ArrayList<MusicerBean> musicer;
    private ArrayList<MusicPlayBean> new_rap;

    /**
     * While rank is null, each call builds a new empty list that is not stored, so anything added
     * to it is lost; the other two list getters behave the same way.
     */
    public ArrayList<MusicPlayBean> getRank() {
        return rank == null ? new ArrayList<MusicPlayBean>() : rank;
    }

    public ArrayList<MusicerBean> getMusicer() {
        return musicer == null ? new ArrayList<MusicerBean>() : musicer;
    }

    public ArrayList<MusicPlayBean> getNew_rap() {
        return new_rap == null ? new ArrayList<MusicPlayBean>() : new_rap;
    }

    public static class MusicerBean implements Serializable {
        private int id;
        private String nickname;
        private String avatar;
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

        public boolean isIsFollow() {
            return isFollow;
        }

        public void setIsFollow(boolean follow) {
            isFollow = follow;
        }
    }
}
