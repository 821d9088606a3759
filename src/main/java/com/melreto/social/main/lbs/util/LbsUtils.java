package com.melreto.social.main.lbs.util;

import android.content.Context;

/**
 * Nearby helpers for the values the lbs pages get as text; the work is done by
 * com.melreto.social.utils.LbsUtils.
 */
public class LbsUtils {

    /**
     * Formats a distance in metres given as text, e.g. "1500" gives "1.5km". Text that is no
     * number is shown as it is.
     */
    public static String formatDistance(String distance) {
        try {
            return com.melreto.social.utils.LbsUtils.formatDistance(Double.parseDouble(distance));
        } catch (NumberFormatException | NullPointerException e) {
            return distance;
        }
    }

    public static boolean isAppAlive(Context context, String packageName) {
        return com.melreto.social.utils.LbsUtils.isAppAlive(context, packageName);
    }
}
