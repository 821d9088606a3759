package com.melreto.social.main.friends.httpmanager;

/**
 * Result of a FriendHttpManager request: finish with the result (the response JSON as text, or
 * what the manager parsed from it), error with the server message.
 */
public interface FriendCallback {

    void finish(Object object);

    void error(String msg);
}
