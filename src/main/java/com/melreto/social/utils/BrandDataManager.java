/*
 * Singleton request manager for BrandParam beans. The static helpers pick GET or POST and decide
 * whether the logged-in uid and token are added. They delegate to instance methods that take the
 * address from param.getUrl() and the body from the inherited createParam, then hand both to
 * OkHttpManager with the caller's callback.
 */
package com.melreto.social.utils;

import com.melreto.social.bean.BrandParam;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.Result;

public class BrandDataManager extends BaseDataManager {
    public static final String TAG = "brandData";
    private static BrandDataManager _in_brand_instance;
    private BrandDataManager() {
        super();
    }

    public static BrandDataManager getInstance() {
        // The instance is created lazily with double-checked locking, so concurrent first calls
        // build a single instance.
        if (null == _in_brand_instance) {
            synchronized (BrandDataManager.class) {
                if (null == _in_brand_instance) {
                    _in_brand_instance = new BrandDataManager();
                }
            }
        }
        return _in_brand_instance;
    }
    public static <T> void getAsync(NetCallBack<Result<T>> callBack, BrandParam param) {
        getInstance()._getAsync(callBack, param, true);
    }

    /**
     * The NoLogin variants pass false, so no uid or token is added.
     */
    public static <T> void getAsyncNoLogin(NetCallBack<Result<T>> callBack, BrandParam param) {
        getInstance()._getAsync(callBack, param, false);
    }

    public static <T> void postAsync(NetCallBack<Result<T>> callBack, BrandParam param) {
        getInstance()._postAsync(callBack, param, true);
    }

    public static <T> void postAsyncNoLogin(NetCallBack<Result<T>> callBack, BrandParam param) {
        getInstance()._postAsync(callBack, param, false);
    }

    /**
     * post请求，loginReq为true时附带uid和token
     * @param callBack
     * @param param
     * @param loginReq
     * @param <T>
     */
    public <T> void _postAsync(NetCallBack<Result<T>> callBack, BrandParam param, boolean loginReq) {
        // param must not be null, because getUrl is called on it before createParam runs.
        OkHttpManager.postAsyn(param.getUrl(), createParam(param, loginReq), callBack);
    }

    /**
     * get请求，loginReq为true时附带uid和token
     * @param callBack
     * @param param
     * @param loginReq
     * @param <T>
     */
    public <T> void _getAsync(NetCallBack<Result<T>> callBack, BrandParam param, boolean loginReq) {
        OkHttpManager.getAsyn(param.getUrl(), createParam(param, loginReq), callBack);
    }
}
