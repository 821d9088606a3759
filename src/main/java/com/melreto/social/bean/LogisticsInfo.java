/*
 * Holds one logistics trace entry: a context text and its time, both read-only strings.
 */
package com.melreto.social.bean;

public class LogisticsInfo implements AutoType {
    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }
}
