package com.melreto.social.main.user.messagebox.bean;

/**
 * A like of one of my tidal videos; it has the fields of a mention (AtMeMessageInfo).
 */
public class LikeMessageInfo extends AtMeMessageInfo {
}
