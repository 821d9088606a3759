/*
 * Models one ticket group: a label, its TicketInfo list, two int flags, a UI selected flag, and a
 * separate selectedTicket list. selectedTicket starts empty and is exposed as the live list for
 * callers to fill. hasTicketInSeason sums quantities across the group to tell whether any stock is
 * left.
 */
package com.melreto.social.main.ticket.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketSeasonInfo implements Serializable{

    private String ticketGroup;
    private List<TicketInfo> ticket;
    /**
     * 是否已经过期
     */
    private int timeOut;
    /**
     * 是否已开始
     */
    private  int hasBegun;
    private boolean selected;

    /**
     * Created eagerly, so getSelectedTicket never returns null; callers change this list directly
     * through the getter.
     */
    private List<TicketInfo> selectedTicket = new ArrayList<>();

    public boolean hasTicketInSeason(){
        boolean hasTicket = false;
        // A null or empty list yields false. Otherwise quantities are summed: 2, 0 and -1 give 1
        // and return true, while 0 and 0 return false, so a negative quantity can cancel out
        // positive ones.
        if (ticket != null && ticket.size() != 0){
            int total = 0;
            for (TicketInfo ticketInfo : ticket) {
                total += ticketInfo.getQuantity();
            }
            if (total > 0){
                hasTicket = true;
            }else {
                hasTicket = false;
            }
        }
        return hasTicket;
    }

    public List<TicketInfo> getSelectedTicket() {
        return selectedTicket;
    }

    public String getTicketGroup() {
        return ticketGroup;
    }

    public void setTicketGroup(String ticketGroup) {
        this.ticketGroup = ticketGroup;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getHasBegun() {
        return hasBegun;
    }

    public void setHasBegun(int hasBegun) {
        this.hasBegun = hasBegun;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public List<TicketInfo> getTicket() {
        return ticket;
    }

    public void setTicket(List<TicketInfo> ticket) {
        this.ticket = ticket;
    }
}
