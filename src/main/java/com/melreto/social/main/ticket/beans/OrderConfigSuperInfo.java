/*
 * Serializable wrapper holding one OrderConfigInfo under the field name perform, with a getter and
 * setter.
 */
package com.melreto.social.main.ticket.beans;

import java.io.Serializable;

public class OrderConfigSuperInfo implements Serializable{

    private OrderConfigInfo perform;

    public OrderConfigInfo getPerform() {
        return perform;
    }

    public void setPerform(OrderConfigInfo perform) {
        this.perform = perform;
    }
}
