package com.melreto.social.easemob.easeui.event;

/**
 * Something happened to the current user in a circle's group chat: banned (with the ban length in
 * seconds), unbanned, left, or removed.
 */
public class EaseCircleEvent {

    public enum CIRCLE_OPERATE_TYPE {
        CIRCLE_GAG, CIRCLE_CANCEL_GAG, CIRCLE_EXIT, CIRCLE_KICKED
    }

    private final CIRCLE_OPERATE_TYPE mOperateType;
    private long mBanTime;

    private EaseCircleEvent(CIRCLE_OPERATE_TYPE operateType) {
        mOperateType = operateType;
    }

    public static EaseCircleEvent buildGag(long banTime) {
        EaseCircleEvent event = new EaseCircleEvent(CIRCLE_OPERATE_TYPE.CIRCLE_GAG);
        event.mBanTime = banTime;
        return event;
    }

    public static EaseCircleEvent buildCancelGag() {
        return new EaseCircleEvent(CIRCLE_OPERATE_TYPE.CIRCLE_CANCEL_GAG);
    }

    public static EaseCircleEvent buildExit() {
        return new EaseCircleEvent(CIRCLE_OPERATE_TYPE.CIRCLE_EXIT);
    }

    public static EaseCircleEvent buildKicked() {
        return new EaseCircleEvent(CIRCLE_OPERATE_TYPE.CIRCLE_KICKED);
    }

    public CIRCLE_OPERATE_TYPE getOperateType() {
        return mOperateType;
    }

    /**
     * Seconds the ban lasts; set for CIRCLE_GAG only.
     */
    public long getBanTime() {
        return mBanTime;
    }
}
