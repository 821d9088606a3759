package com.melreto.social.network.ex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.network.Loading;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Callback of OkHttpManager.doGet/doPost, on the main thread. The response data is parsed into
 * the type argument T of the subclass (e.g. new PostUI<List<Foo>>() {...}). Built with a context,
 * it shows a waiting dialog with the given text while the request runs.
 */
public abstract class PostUI<T> {

    private Context mContext;
    private String mLoadingMsg;
    private Loading mLoading;

    public PostUI() {
    }

    public PostUI(Context context, String loadingMsg) {
        mContext = context;
        mLoadingMsg = loadingMsg;
    }

    public abstract void onSucceed(HttpResponseData<T> data);

    /**
     * The server's error code and message; -100 when the server could not be reached.
     */
    public abstract void onFailed(int code, String msg);

    /**
     * The type the data is parsed into: the subclass's type argument.
     */
    public Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            if (!(type instanceof TypeVariable)) {
                return type;
            }
        }
        return Object.class;
    }

    /**
     * The request starts: shows the waiting dialog when there is an activity to show it in.
     */
    public void onStart() {
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        mLoading = TextUtils.isEmpty(mLoadingMsg)
                ? new Loading(mContext, R.style.loadingDialogTheme)
                : new Loading(mContext, R.style.loadingDialogTheme, mLoadingMsg);
        mLoading.show();
    }

    /**
     * The request has ended: closes the waiting dialog.
     */
    public void onFinish() {
        if (mLoading != null && mLoading.isShowing() && !((Activity) mContext).isFinishing()) {
            mLoading.dismiss();
        }
        mLoading = null;
    }
}
