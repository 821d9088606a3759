/*
 * Holds one battle round as plain data: its id, name, booking count, expected start, timing
 * fields, rules, status, the group of every user's result and the current user's own result. Each
 * field has a matching getter and setter with no checks, and the class is marked AutoType.
 */
package com.melreto.social.bean;

/**
 * Project : melreto
 * Class   : BattleInfo
 * 战局信息
 */
public class BattleInfo implements AutoType {

    /**
     * 当前战局id
     */
    private String id;
    /**
     * 战局名称
     */
    private String name;
    /**
     * 预约数量
     */
    private int bespokeCount;

    /**
     * 预计开始时间
     */
    private String predictTime;
    /**
     * 从服务器某一个时间开始 到是否是显示倍数
     */
    private int showTime;
    /**
     * 规则
     */
    private int rules;

    /**
     * 持续时间
     */
    private int duration;
    /**
     * 当前状态
     * 17:活动未开始 18: 活动开始（可索要） 19：活动结束
     */
    private int status;
    /**
     * 当前活动后台退出时间点
     */
    private int enrollEndTime;

    /**
     * 当前所有用户中奖状态
     */
    private CustomGroup<BattleUserInfo> userData;

    /**
     * 当前用户的中奖状态
     */
    private int myStatus;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBespokeCount() {
        return bespokeCount;
    }

    public void setBespokeCount(int bespokeCount) {
        this.bespokeCount = bespokeCount;
    }

    /**
     * The status is kept as a raw int, and no check limits it to the listed codes 17, 18 and 19,
     * so callers must handle other values.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPredictTime() {
        return predictTime;
    }

    public void setPredictTime(String predictTime) {
        this.predictTime = predictTime;
    }

    /**
     * showTime, rules, duration and enrollEndTime are plain ints and are stored exactly as given,
     * with no unit conversion.
     */
    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getRules() {
        return rules;
    }

    public void setRules(int rules) {
        this.rules = rules;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getEnrollEndTime() {
        return enrollEndTime;
    }

    public void setEnrollEndTime(int enrollEndTime) {
        this.enrollEndTime = enrollEndTime;
    }

    /**
     * Returns the stored group itself, so changes a caller makes to it also change this object.
     */
    public CustomGroup<BattleUserInfo> getUserData() {
        return userData;
    }

    public void setUserData(CustomGroup<BattleUserInfo> userData) {
        this.userData = userData;
    }

    /**
     * myStatus is separate from status: status describes the round, while myStatus describes only
     * the current user's result.
     */
    public int getMyStatus() {
        return myStatus;
    }

    public void setMyStatus(int myStatus) {
        this.myStatus = myStatus;
    }
}
