/*
 * Lists the two show modes; their values 0 and 1 double as the mode selector's pager positions.
 */
package com.melreto.social.main.personalshow.mvp.remix.model;

public enum PersonalShowMode {
    REMIX(0),FREESTYLE(1);

    PersonalShowMode(int value){
        this.value = value;
    }

    int value;

    public int getValue(){
        return this.value;
    }
}
