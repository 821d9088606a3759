/*
 * Holds a user's social profile: background, head, nick and signature, all read-only strings.
 */
package com.melreto.social.bean;

public class SocialUserInfo implements AutoType {
    private String background;
    private String head;
    private String nick;
    private String signature;

    public String getBackground() {
        return background;
    }

    public String getHead() {
        return head;
    }

    public String getNick() {
        return nick;
    }

    public String getSignature() {
        return signature;
    }
}
