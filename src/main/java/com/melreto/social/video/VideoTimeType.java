package com.melreto.social.video;

/**
 * The speed a take is recorded for: getValue() is negative for slow motion (-4 a quarter, -2 half
 * speed), 1 normal, and positive for fast motion (2 double, 4 four times speed).
 */
public enum VideoTimeType {
    SPEED_M4(-4),
    SPEED_M2(-2),
    SPEED_N1(1),
    SPEED_P2(2),
    SPEED_P4(4);

    private final int value;

    VideoTimeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
