/*
 * A winner entry holding one ticket string, with a getter only.
 */
package com.melreto.social.bean;

public class BusinessWinnerInfo implements AutoType {
    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
