/*
 * Read-only bean for a searched ticket. Apart from id, every field is a string, so startTime and
 * priceRange arrive already formatted, and nothing here parses them into a date or numbers.
 */
package com.melreto.social.main.home.search.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A show ticket found by search.
 */
public class SearchTicketBean implements AutoType, Serializable {

    private int id;
    private String name;
    private String coverPicture;
    private String cityPlace;
    /**
     * Text, not a timestamp, so it sorts as a string unless it is parsed first.
     */
    private String startTime;
    private String priceRange;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public String getCityPlace() {
        return cityPlace;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getPriceRange() {
        return priceRange;
    }
}
