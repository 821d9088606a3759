package com.melreto.social.network.ex;

import java.lang.reflect.Type;

/**
 * Wraps a PostUI: results, the waiting dialog and the data type are those of the wrapped one.
 * A report sent without a callback wraps null: its answer is dropped.
 */
public class PostUIDecorator<T> extends PostUI<T> {

    private PostUI<T> mPostUI;

    public PostUIDecorator(PostUI<T> postUI) {
        mPostUI = postUI;
    }

    @Override
    public void onSucceed(HttpResponseData<T> data) {
        if (mPostUI != null) {
            mPostUI.onSucceed(data);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        if (mPostUI != null) {
            mPostUI.onFailed(code, msg);
        }
    }

    @Override
    public Type getType() {
        return mPostUI == null ? Object.class : mPostUI.getType();
    }

    @Override
    public void onStart() {
        if (mPostUI != null) {
            mPostUI.onStart();
        }
    }

    @Override
    public void onFinish() {
        if (mPostUI != null) {
            mPostUI.onFinish();
        }
    }
}
