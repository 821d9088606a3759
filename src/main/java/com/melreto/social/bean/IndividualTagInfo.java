/*
 * Read-only tag made of a name and an int type, with no setters.
 */
package com.melreto.social.bean;

public class IndividualTagInfo implements AutoType {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
