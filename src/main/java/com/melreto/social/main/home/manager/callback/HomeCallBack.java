package com.melreto.social.main.home.manager.callback;

/**
 * Callback for home requests: finish carries the result, error the message. Most callers use it
 * raw, with the result as an Object.
 */
public interface HomeCallBack<T> {

    void finish(T object);

    void error(String errorMsg);
}
