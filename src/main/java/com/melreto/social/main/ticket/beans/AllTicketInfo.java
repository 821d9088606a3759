/*
 * Serializable payload that bundles a seat map string, its height and width, and the list of
 * ticket groups offered, all through plain getters and setters.
 */
package com.melreto.social.main.ticket.beans;

import java.io.Serializable;
import java.util.List;

public class AllTicketInfo implements Serializable {

    private String seatMap;
    /**
     * Null until set; getTicketData returns the stored list itself rather than a copy, so callers
     * share it.
     */
    private List<TicketSeasonInfo> ticketData;
    /**
     * 座位表高度
     */
    private int seatMapHeight;
    /**
     * 座位表宽度
     */
    private int seatMapWhdth;

    public String getSeatMap() {
        return seatMap;
    }

    public void setSeatMap(String seatMap) {
        this.seatMap = seatMap;
    }

    public List<TicketSeasonInfo> getTicketData() {
        return ticketData;
    }

    public void setTicketData(List<TicketSeasonInfo> ticketData) {
        this.ticketData = ticketData;
    }

    public int getSeatMapHeight() {
        return seatMapHeight;
    }

    public void setSeatMapHeight(int seatMapHeight) {
        this.seatMapHeight = seatMapHeight;
    }

    public int getSeatMapWhdth() {
        return seatMapWhdth;
    }

    public void setSeatMapWhdth(int seatMapWhdth) {
        this.seatMapWhdth = seatMapWhdth;
    }
}
