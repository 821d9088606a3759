/*
 * Mutable holder of a single title string with a plain getter and setter.
 */
package com.melreto.social.bean;

public class LiveFormat implements AutoType {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
