/*
 * Holds a signature string, a gold amount and a start time string, with plain getters and setters
 * and no checks on the values. gold is 0 until setGold is called.
 */
package com.melreto.social.bean;

public class RedInfo implements AutoType {
    private String signature;
    private int gold;
    private String startTime;


    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
