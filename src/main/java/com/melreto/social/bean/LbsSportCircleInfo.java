/*
 * One nearby sport circle: circle and exercise ids, name and position, plus distance, member,
 * online and on-way figures kept as strings. isIn is the only field with a setter, so that value
 * can be changed locally while the rest stay as stored.
 */
package com.melreto.social.bean;

public class LbsSportCircleInfo implements AutoType {
    private int coterId;
    private String dis;
    private int exerciseId;
    private int isIn;
    private String name;
    private String nums;
    private String onLine;
    private String onWay;
    private String position;

    public int getCoterId() {
        return coterId;
    }

    public String getDis() {
        return dis;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getIsIn() {
        return isIn;
    }

    public void setIsIn(int isIn) {
        this.isIn = isIn;
    }

    public String getName() {
        return name;
    }

    public String getNums() {
        return nums;
    }

    public String getOnLine() {
        return onLine;
    }

    public String getOnWay() {
        return onWay;
    }

    public String getPosition() {
        return position;
    }
}
