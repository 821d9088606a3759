/*
 * Holds draw settings written only through setters; with no getters and no AutoType, its values
 * are read back only by reflection.
 */
package com.melreto.social.bean;

import java.util.List;

public class BusinessDrawBean {
    private int exclusive;
    private List<String> insiders;
    private int num;

    public void setExclusive(int exclusive) {
        this.exclusive = exclusive;
    }

    public void setInsiders(List<String> insiders) {
        this.insiders = insiders;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
