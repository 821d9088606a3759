/*
 * Carries one cover value, which can be written through setCover but has no getter.
 */
package com.melreto.social.bean;

public class IndividualInfoParam implements AutoType {
    private String cover;

    public void setCover(String cover) {
        this.cover = cover;
    }
}
