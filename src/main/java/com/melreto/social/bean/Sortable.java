package com.melreto.social.bean;

/**
 * An item of an alphabetical (A-Z index) list: the text it is sorted by and the kind of entry it is.
 */
public interface Sortable {

    String getSortLetter();

    int getType();
}
