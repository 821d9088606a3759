/*
 * Plain holder of a battle's id, name, description and attendance count; being Serializable lets
 * it travel as an Intent extra, and all its fields are int or String, which serialize as they are.
 * attendNum has no setter in this class.
 */
package com.melreto.social.main.battle.beans;

import java.io.Serializable;

/**
 * A battle in the battle lists; passed to the record screens in an Intent.
 */
public class BattleListInfo implements Serializable {

    private int id;
    private String name;
    private String description;
    private int attendNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAttendNum() {
        return attendNum;
    }
}
