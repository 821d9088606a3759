package com.melreto.social.network.ex;

import java.lang.reflect.Type;

/**
 * Wraps a PostUI: results, the waiting dialog and the data type are those of the wrapped one.
 */
public class PostUIDecorator<T> extends PostUI<T> {

    private PostUI<T> mPostUI;

    public PostUIDecorator(PostUI<T> postUI) {
        mPostUI = postUI;
    }

    @Override
    public void onSucceed(HttpResponseData<T> data) {
        mPostUI.onSucceed(data);
    }

    @Override
    public void onFailed(int code, String msg) {
        mPostUI.onFailed(code, msg);
    }

    @Override
    public Type getType() {
        return mPostUI.getType();
    }

    @Override
    public void onStart() {
        mPostUI.onStart();
    }

    @Override
    public void onFinish() {
        mPostUI.onFinish();
    }
}
