// Stand-in for the Umeng analytics SDK (MobclickAgent), which no registry serves: takes the events
// and sign-in reports and records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        // Analytics stand-in: nothing is recorded.
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        // Analytics stand-in: nothing is recorded.
    }

    public static void onProfileSignIn(String userId) {
        // Analytics stand-in: nothing is recorded.
    }

    public static void onProfileSignIn(String provider, String userId) {
        // Analytics stand-in: nothing is recorded.
    }

    public static void onProfileSignOff() {
        // Analytics stand-in: nothing is recorded.
    }
}
