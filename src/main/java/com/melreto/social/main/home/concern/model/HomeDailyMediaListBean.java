/*
 * Groups one day's works under a date string and bases identity on that date alone, so hash-based
 * collections and list lookups treat two beans for the same day as duplicates whatever their
 * works.
 */
package com.melreto.social.main.home.concern.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The works of one day. Two days are equal when their dates are.
 */
public class HomeDailyMediaListBean implements AutoType, Serializable {

    private String date;
    private ArrayList<HomeMediaListBean> mediaList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<HomeMediaListBean> getMediaList() {
        return mediaList;
    }

    public void setMediaList(ArrayList<HomeMediaListBean> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HomeDailyMediaListBean)) {
            return false;
        }
        String otherDate = ((HomeDailyMediaListBean) o).date;
        // Null-safe: two beans without a date are equal, and a bean with a date never equals one
        // without.
        return date == null ? otherDate == null : date.equals(otherDate);
    }

    @Override
    public int hashCode() {
        // Hashes only the date, matching equals, so equal beans give equal hash codes.
        return date == null ? 0 : date.hashCode();
    }
}
