/*
 * Read-only details of one performance as deserialized. No setter exists, so each field holds what
 * the server sent or its default. The description parts, prices and flags are all flat fields for
 * a detail screen to lay out.
 */
package com.melreto.social.main.ticket.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.List;

/**
 * A performance's details: venue and times, prices (floorPrice to topPrice), the description
 * parts (detailAtlas), ticket policy, sale status (ticketStatus, 1 price pending), and whether
 * the user booked (isReservationRegistration 1) or wants to see it (isWantSee 1).
 */
public class PerformDetailInfo implements AutoType, Serializable {

    private String name;
    private String coverPicture;
    private String place;
    private String address;
    /**
     * startTime and endTime are text here, while order times in NewOrderDetailInfo are long
     * seconds.
     */
    private String startTime;
    private String endTime;
    private String bespeakDesc;
    private String performPageview;
    private String ticketPolicy;
    /**
     * Each entry pairs one picture with its text. A missing list stays null, because no default is
     * set.
     */
    private List<PerformDescInfo> detailAtlas;
    private int ticketStatus;
    /**
     * isReservationRegistration and isWantSee are int flags. Compare them with 1 rather than
     * reading them as booleans.
     */
    private int isReservationRegistration;
    private int isWantSee;
    /**
     * floorPrice and topPrice are whole ints, while order amounts are strings. A range reads as
     * floorPrice to topPrice, for example 80 to 380.
     */
    private int floorPrice;
    private int topPrice;
    /**
     * The same kind of service number that NewOrderDetailInfo carries for an order.
     */
    private String serviceTel;

    public String getName() {
        return name;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public String getPlace() {
        return place;
    }

    public String getAddress() {
        return address;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getBespeakDesc() {
        return bespeakDesc;
    }

    public String getPerformPageview() {
        return performPageview;
    }

    public String getTicketPolicy() {
        return ticketPolicy;
    }

    public List<PerformDescInfo> getDetailAtlas() {
        return detailAtlas;
    }

    public int getTicketStatus() {
        return ticketStatus;
    }

    public int getIsReservationRegistration() {
        return isReservationRegistration;
    }

    public int getIsWantSee() {
        return isWantSee;
    }

    public int getFloorPrice() {
        return floorPrice;
    }

    public int getTopPrice() {
        return topPrice;
    }

    public String getServiceTel() {
        return serviceTel;
    }
}
