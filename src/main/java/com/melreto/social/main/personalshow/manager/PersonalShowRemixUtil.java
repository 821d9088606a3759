/*
 * Holds six int style IDs, numbered 0 to 5 in the order red, yellow, green, blue, blue1, purple.
 */
package com.melreto.social.main.personalshow.manager;

public class PersonalShowRemixUtil {
    // 样式ID
    public static final int STYLE_RED_ID = 0x00;
    public static final int STYLE_YELLOW_ID = 0x01;
    public static final int STYLE_GREEN_ID = 0x02;
    public static final int STYLE_BLUE_ID = 0x03;
    public static final int STYLE_BLUE1_ID = 0x04;
    public static final int STYLE_PURPLE_ID = 0x05;
}
