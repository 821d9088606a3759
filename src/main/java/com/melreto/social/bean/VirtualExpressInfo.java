/*
 * Holds a string id, name and description, read through getters only, with no setters.
 */
package com.melreto.social.bean;

public class VirtualExpressInfo implements AutoType {
    private String description;
    private String id;
    private String name;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
