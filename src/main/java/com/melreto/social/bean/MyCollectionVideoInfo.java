/*
 * Holds one collected video: its id, video id, cover, description, ticket name, time, user and a
 * collection flag.
 */
package com.melreto.social.bean;

public class MyCollectionVideoInfo implements AutoType {
    private String cover;
    private String description;
    private int id;
    private String ticketName;
    private String time;
    private String user;
    private int videoId;
    /**
     * collection is the only field with a setter, so it is the one value callers can change after
     * the object is filled. It is false until set.
     */
    private boolean collection;

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getTicketName() {
        return ticketName;
    }

    public String getTime() {
        return time;
    }

    public String getUser() {
        return user;
    }

    public int getVideoId() {
        return videoId;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }
}
