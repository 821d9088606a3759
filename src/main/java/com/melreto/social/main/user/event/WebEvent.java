package com.melreto.social.main.user.event;

/**
 * Result handed back to an H5 page (share, pay, login): success with a result string, error with
 * a message, or cancel.
 */
public class WebEvent {

    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private static final int CANCEL = 2;

    private final int mStatus;
    private String mResult;
    private String mMsg;

    private WebEvent(int status) {
        mStatus = status;
    }

    public static WebEvent success(String result) {
        WebEvent event = new WebEvent(SUCCESS);
        event.mResult = result;
        return event;
    }

    public static WebEvent error(String msg) {
        WebEvent event = new WebEvent(FAIL);
        event.mMsg = msg;
        return event;
    }

    public static WebEvent cancel() {
        return new WebEvent(CANCEL);
    }

    public boolean isSuccess() {
        return mStatus == SUCCESS;
    }

    public boolean isFail() {
        return mStatus == FAIL;
    }

    public String getResult() {
        return mResult;
    }

    public String getMsg() {
        return mMsg;
    }
}
