/*
 * One video with its cover, title, nick and head, where goodNum and isGood are the only fields
 * that can change.
 */
package com.melreto.social.bean;

public class VideoInfo implements AutoType {
    private String cover;
    private int goodNum;
    private String head;
    private String id;
    private int isGood;
    private String nick;
    private String title;

    public String getCover() {
        return cover;
    }

    public int getGoodNum() {
        return goodNum;
    }

    /**
     * setGoodNum and setIsGood are independent, and neither updates the other field, so code that
     * changes the state must call both.
     */
    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public String getHead() {
        return head;
    }

    public String getId() {
        return id;
    }

    public int getIsGood() {
        return isGood;
    }

    public void setIsGood(int isGood) {
        this.isGood = isGood;
    }

    public String getNick() {
        return nick;
    }

    public String getTitle() {
        return title;
    }
}
