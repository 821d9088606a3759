/*
 * Holds one day string set by the constructor; there is no setter and no no-arg constructor.
 */
package com.melreto.social.bean;

public class LiveDay implements AutoType {
    private String day;

    public LiveDay(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }
}
