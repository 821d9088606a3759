package com.melreto.social.main.user.event;

/**
 * The insiders picked for a business prize, as comma separated phone numbers.
 */
public class BusinessPrizeEvent {

    private String mInsider;

    public String getInsider() {
        return mInsider;
    }

    public void setInsider(String insider) {
        mInsider = insider;
    }
}
