/*
 * Singleton bridge between page-side commands and the hosting screen. Calls that take an
 * ApiScopeForJs.Command store it as the pending command, then either post a WebEvent on the
 * default EventBus or forward the request to the registered HandleH5. The instance subscribes
 * itself to WebEvent and, on the main thread, passes each event to the last stored command as
 * success, fail or cancel. Only one command is held, so a later call replaces an earlier one.
 */
package com.melreto.social.utils;

import android.text.TextUtils;

import com.melreto.social.main.user.event.WebEvent;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * js处理类
 */
public class JSHandler {

    public static final String TAG = "js";

    /**
     * Set through setH5; while it is null, every forwarding method does nothing.
     */
    private HandleH5 refH5;

    private static JSHandler instance;

    /**
     * The command that receives the next WebEvent; it is not cleared after delivery, so later
     * events reach it too.
     */
    private ApiScopeForJs.Command mCommand;


    private JSHandler() {
        // Registered once, when the singleton is created, so WebEvents reach onWebEvent from then
        // on.
        EventBus.getDefault().register(this);
    }

    public void setH5(HandleH5 refH5) {
        this.refH5 = refH5;
    }

    /**
     * Double-checked locking builds the instance on first use.
     */
    public static JSHandler get() {
        if (null == instance) {
            synchronized (JSHandler.class) {
                if (null == instance) {
                    instance = new JSHandler();
                }
            }
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(WebEvent webEvent) {
        DebugTool.info("onWebEvent-------->>>result:" + webEvent.getResult());
        // Events that arrive with no stored command are only logged; a null result on success is
        // passed on as "".
        if (mCommand == null) return;
        if (webEvent.isSuccess()) {
            String result = webEvent.getResult();
            mCommand.success(TextUtils.isEmpty(result) ? "" : result);
        } else if (webEvent.isFail()) {
            mCommand.fail(webEvent.getMsg());
        } else {
            mCommand.cancel();
        }
    }

    public void postH5(String data) {
        // mCommand is left unchanged, so the result goes to whichever command was stored last, if
        // any.
        EventBus.getDefault().post(WebEvent.success(data));
    }

    public void postH5(ApiScopeForJs.Command command, String data) {
        this.mCommand = command;
        EventBus.getDefault().post(WebEvent.success(data));
    }

    public void postError(ApiScopeForJs.Command command, WebEvent event) {
        // Success events are ignored; only failed or cancelled events are posted.
        if (event.isSuccess()) return;
        this.mCommand = command;
        EventBus.getDefault().post(event);
    }

    public void postError(WebEvent event) {
        if (event.isSuccess()) return;
        EventBus.getDefault().post(event);
    }

    public void startPage(int page, String content, Serializable filter) {
    }

    public void startPage(ApiScopeForJs.Command command, int page) {
        this.mCommand = command;
        if (refH5 != null) {
            refH5.startPage(page);
        }
    }

    public void startPage(ApiScopeForJs.Command command, int page, Serializable serializable) {
        this.mCommand = command;
        if (refH5 != null) {
            refH5.startPage(page, serializable);
        }
    }

    public void payOrder(ApiScopeForJs.Command command, String orderSn, String payApp, double price) {
        this.mCommand = command;
        if (refH5 != null) {
            refH5.payRequest(orderSn, payApp, price);
        }
    }

    public void share(ApiScopeForJs.ShareParam paramInfo) {
        if (refH5 != null) {
            refH5.share(paramInfo);
        }
    }

    public void back() {
        if (refH5 != null) {
            refH5.back();
        }
    }

    public void close() {
        if (refH5 != null) {
            refH5.close();
        }
    }


    public void navigation(ApiScopeForJs.LocationParam location) {
        if (refH5 != null) {
            refH5.navigation(location);
        }
    }

    public void showShare(Serializable shareContent) {
        if (refH5 != null) {
            refH5.showShare(shareContent);
        }
    }

    public void copy(ApiScopeForJs.Command command, ApiScopeForJs.CopyParam copyContent) {
        mCommand = command;
        if (refH5 != null) {
            // copyContent must not be null when refH5 is set.
            refH5.copy(copyContent.getContent());
        }
    }

    /**
     * Implemented by the hosting screen; JSHandler forwards page requests to it.
     */
    public interface HandleH5 {

        public void startPage(int pageId);

        void startPage(int pageId, Serializable filter);

        void payRequest(String orderSn, String payWay, double price);

        void share(Serializable paramInfo);

        void back();

        void close();

        void navigation(Serializable location);

        void showShare(Serializable shareContent);

        void copy(String copyContent);

    }

}
