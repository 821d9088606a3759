/*
 * Holds a ranking module's rule text and update time as plain strings, read and written through
 * getters and setters.
 */
package com.melreto.social.main.rankings.bean;

public class RankingsModuleInfoBean {
    private String rule, updateTime;

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
