/*
 * Event with no fields; post() builds a new instance and sends it on the default EventBus.
 */
package com.melreto.social.main.user.event;

import org.greenrobot.eventbus.EventBus;

public class PersonalSheetFollowEvent {
    public static PersonalSheetFollowEvent build() {
        return new PersonalSheetFollowEvent();
    }

    public static void post() {
        EventBus.getDefault().post(build());
    }
}
