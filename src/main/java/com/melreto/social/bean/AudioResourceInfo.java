/*
 * An audio entry whose id and name stay as filled, plus a selection flag that is false by default
 * and changes only through setIsSelected.
 */
package com.melreto.social.bean;

public class AudioResourceInfo implements AutoType {
    private String id;
    private String name;
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
