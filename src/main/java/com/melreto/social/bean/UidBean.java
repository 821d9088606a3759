/*
 * Carries a single uid string, readable but not settable here.
 */
package com.melreto.social.bean;

public class UidBean implements AutoType {
    private String uid;

    public String getUid() {
        return uid;
    }
}
