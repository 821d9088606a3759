/*
 * A partner's contact entry of email, head photo, position, tel and true name, all strings with
 * getters only, so they stay as filled.
 */
package com.melreto.social.bean;

public class BusynessPartnerInfo implements AutoType {
    private String email;
    private String headPhoto;
    private String position;
    private String tel;
    private String trueName;

    public String getEmail() {
        return email;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public String getPosition() {
        return position;
    }

    public String getTel() {
        return tel;
    }

    public String getTrueName() {
        return trueName;
    }
}
