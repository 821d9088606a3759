package com.melreto.social.main.user.api;

/**
 * Result of a UserBusinessAPIManager request: finish with the parsed data (or its JSON text),
 * error with the server message.
 */
public interface UserBusinessCallBack {

    void finish(Object data);

    void error(Object data);
}
