package com.melreto.social.main.tidalpat.record.helper;

/**
 * How long a tidal pat may run: 15 seconds recorded to a chosen music, or up to 60 seconds
 * without music (a video picked from the gallery and cropped).
 */
public enum RecordTimeType {
    RECORD_TIME_15(15), RECORD_TIME_60(60);

    private final int seconds;

    RecordTimeType(int seconds) {
        this.seconds = seconds;
    }

    public int getSeconds() {
        return seconds;
    }
}
