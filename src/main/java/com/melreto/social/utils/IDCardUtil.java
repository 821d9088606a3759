package com.melreto.social.utils;

import java.util.regex.Pattern;

/**
 * Checks the form of a resident ID number.
 */
public class IDCardUtil {

    private static final Pattern ID_15 = Pattern.compile("^[1-9]\\d{14}$");
    private static final Pattern ID_18 = Pattern.compile("^[1-9]\\d{16}[0-9Xx]$");

    /**
     * 15 digits, or 17 digits followed by a digit or X; the check digit itself is not verified.
     */
    public static boolean isSimpleIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim();
        return ID_15.matcher(id).matches() || ID_18.matcher(id).matches();
    }
}
