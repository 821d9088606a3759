/*
 * The works of one theme on one day. Equality and hashing both use only the date, so beans that
 * share a date count as one in a HashSet or as a HashMap key, whatever their media lists hold.
 */
package com.melreto.social.main.home.plaza.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The works of a theme published on one day. Two days are equal when their dates are.
 */
public class HomePlazaDetailDailyBean implements AutoType, Serializable {

    private String date;
    /**
     * getMediaList returns this list itself, so callers that add to it change the bean.
     */
    private ArrayList<HomePlazaMediaListBean> mediaList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<HomePlazaMediaListBean> getMediaList() {
        return mediaList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HomePlazaDetailDailyBean)) {
            return false;
        }
        String otherDate = ((HomePlazaDetailDailyBean) o).date;
        // Two null dates count as equal, and a null date never equals a non-null one.
        return date == null ? otherDate == null : date.equals(otherDate);
    }

    @Override
    public int hashCode() {
        // A null date hashes to 0, matching equals, which treats all null-dated beans as equal.
        return date == null ? 0 : date.hashCode();
    }
}
