package com.melreto.social.main.user.event;

/**
 * Asks a tab of the personal page to refresh after a collect change: the collect tab or the
 * product tab.
 */
public class PersonalCollectEvent {

    private static final int TAB_COLLECT = 0;
    private static final int TAB_PRODUCT = 1;

    private final int mTab;

    private PersonalCollectEvent(int tab) {
        mTab = tab;
    }

    public static PersonalCollectEvent createCollectTabEvent() {
        return new PersonalCollectEvent(TAB_COLLECT);
    }

    public static PersonalCollectEvent createProductTabEvent() {
        return new PersonalCollectEvent(TAB_PRODUCT);
    }

    public boolean isCollectTab() {
        return mTab == TAB_COLLECT;
    }

    public boolean isProductTab() {
        return mTab == TAB_PRODUCT;
    }
}
