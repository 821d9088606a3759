package com.melreto.social.main.user.event;

/**
 * The cover of the individual page was replaced; carries the new cover url.
 */
public class IndividualModifyCoverEvent {

    private final String mCover;

    private IndividualModifyCoverEvent(String cover) {
        mCover = cover;
    }

    public static IndividualModifyCoverEvent create(String cover) {
        return new IndividualModifyCoverEvent(cover);
    }

    public String getCover() {
        return mCover;
    }
}
