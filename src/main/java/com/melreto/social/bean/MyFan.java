/*
 * Holds one entry of a fan list: ids, a name, an avatar, a signature, a card name and an int type.
 * Equality and hashing use only id. getSortLetter picks the string used to order the entries.
 * build makes an entry from just a name and a type.
 */
package com.melreto.social.bean;

import android.text.TextUtils;

public class MyFan implements AutoType,Sortable{
    private String signature;
    private String coterieCard;
    private String id;
    private String avatar;
    private String name;


    private int type;
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCoterieCard() {
        return coterieCard;
    }

    public void setCoterieCard(String coterieCard) {
        this.coterieCard = coterieCard;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets only name and type, leaving id null, so any two entries made by build are equal to each
     * other under equals.
     */
    public static MyFan build(String name, int type){
        MyFan fan = new MyFan();
        fan.setName(name);
        fan.setType(type);
        return fan;
    }

    /**
     * Two entries are equal when their ids match or both ids are null; the other fields are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MyFan myFan = (MyFan) o;

        return id != null ? id.equals(myFan.id) : myFan.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "MyFan{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }

    /**
     * Returns coterieCard unless it is null or empty, and then name; with coterieCard "" and name
     * "Ann" the result is "Ann". The whole string is returned, not a single letter.
     */
    @Override
    public String getSortLetter() {
        return TextUtils.isEmpty(coterieCard) ? name : coterieCard;
    }
}
