/*
 * Serializable holder of two private strings, name and cover, with no accessors.
 */
package com.melreto.social.main.ticket.beans;

import java.io.Serializable;

public class PerformerInfo implements Serializable {

    private String name;
    private String cover;

}
