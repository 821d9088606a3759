/*
 * Holds two ranked lists of RapBean rows, each row a rank, a title and an author, all read-only.
 */
package com.melreto.social.main.rankings.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rankings tab summary: the top new (good) raps and the top hot raps.
 */
public class HomeRankBean implements AutoType, Serializable {

    /**
     * The getters return these lists themselves, not copies, and may return null; a change to a
     * returned list changes this bean.
     */
    private ArrayList<RapBean> goodRap;
    private ArrayList<RapBean> hotRap;

    public ArrayList<RapBean> getGoodRap() {
        return goodRap;
    }

    public ArrayList<RapBean> getHotRap() {
        return hotRap;
    }

    public static class RapBean implements Serializable {
        private int rank;
        private String name;
        private String author;

        public int getRank() {
            return rank;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }
    }
}
