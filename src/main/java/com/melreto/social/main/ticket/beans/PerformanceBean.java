/*
 * One performance in a list, as deserialized, with no setters. The price comes as ready-made text
 * instead of the floor and top ints of PerformDetailInfo.
 */
package com.melreto.social.main.ticket.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * A performance in the list, with its sale status (ticketStatus, 1 booking).
 */
public class PerformanceBean implements AutoType, Serializable {

    /**
     * The performance id. TicketConstants' H5 addresses end in an id parameter that takes it, for
     * example PERFORM_DETAIL_SHARE_URL + 12.
     */
    private int id;
    private String name;
    private String coverPicture;
    private String address;
    /**
     * Shown as given. No numeric price exists in this class to compute from.
     */
    private String priceDesc;
    private String startTime;
    private String endTime;
    /**
     * Its values are read per class, as this class's comment gives them.
     */
    private int ticketStatus;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public String getAddress() {
        return address;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getTicketStatus() {
        return ticketStatus;
    }
}
