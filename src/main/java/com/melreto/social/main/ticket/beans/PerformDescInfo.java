package com.melreto.social.main.ticket.beans;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * One part of a performance's description: a picture and its text.
 */
public class PerformDescInfo implements AutoType, Serializable {

    private String img;
    private String text;

    public String getImg() {
        return img;
    }

    public String getText() {
        return text;
    }
}
