/*
 * Carries one flag saying whether something became hidden or shown.
 */
package com.melreto.social.main.lbs.event;

public class OnHiddenEvent {
    public boolean isHidden = true;

    public OnHiddenEvent(boolean isHidden) {
        this.isHidden = isHidden;
    }
}
