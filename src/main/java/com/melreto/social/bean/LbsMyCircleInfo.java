/*
 * Holds one circle as the server describes it: its id, name, count, online count, people on the
 * way and position. create turns it into a MyCircle, which carries only part of that data.
 */
package com.melreto.social.bean;

/**
 * Project melreto-android-pro
 * Class LbsMyCircleInfo
 */
public class LbsMyCircleInfo implements AutoType {

    private static final String TAG = "LbsMyCircleInfo";
    /**
     * Copied into MyCircle by create, together with groupId.
     */
    private int coteType;
    private String groupId;

    /**
     * coterId	圈子id
     * name	圈子名称
     * total	圈子人数或出勤率
     * <p>
     * online	在线人数
     * onWay	在路上人数
     * position	所在位置信息
     */


    private int coterId;
    private String name;
    private int total;
    /**
     * online, onWay and position are read only through their getters; create does not copy them.
     */
    private String online;
    private String onWay;
    private String position;

    public int getCoteType() {
        return coteType;
    }

    public void setCoteType(int coteType) {
        this.coteType = coteType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getCoterId() {
        return coterId;
    }

    public void setCoterId(int coterId) {
        this.coterId = coterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOnWay() {
        return onWay;
    }

    public void setOnWay(String onWay) {
        this.onWay = onWay;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }


    /**
     * Builds a new MyCircle from this object on each call. coterId becomes its String id (12
     * becomes "12") and total becomes its member count; online, onWay and position are left out.
     */
    public MyCircle create() {
        MyCircle myCircle = new MyCircle();
        myCircle.setGroupId(groupId);
        myCircle.setId(String.valueOf(coterId));
        myCircle.setName(name);
        myCircle.setMemberCount(total);
        myCircle.setCoteType(coteType);
        return myCircle;
    }
}
