/*
 * Holds a task that has only a name, which can be read and set.
 */
package com.melreto.social.bean;

public class PowerShowTask implements AutoType {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
