package com.melreto.social.main.home.manager.callback;

/**
 * Callback for home requests: finish carries the result object, error the message.
 */
public interface HomeCallBack {

    void finish(Object object);

    void error(String errorMsg);
}
