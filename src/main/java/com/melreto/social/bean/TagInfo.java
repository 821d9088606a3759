/*
 * Holds a tag with a string id and name, both read-only. Being Serializable, it can be handed on
 * whole.
 */
package com.melreto.social.bean;

import java.io.Serializable;

public class TagInfo implements AutoType, Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
