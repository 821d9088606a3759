/*
 * Built by create(url), which stores the URL through BaseParam. Then come the chained objType,
 * objId and actionType setters, each of which returns the same object, so the calls can be written
 * in any order.
 */
package com.melreto.social.bean;

/**
 * Parameters of the social action report (/app2/tools/add_user_social_action).
 */
public class ShareStatisticsParam extends BaseParam {
    /**
     * The ints stay 0 and objId stays null for any setter that is not called.
     */
    private int objType;
    private String objId;
    private int actionType;

    public ShareStatisticsParam actionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

    public static ShareStatisticsParam create(String url) {
        ShareStatisticsParam param = new ShareStatisticsParam();
        param.setUrl(url);
        return param;
    }

    public ShareStatisticsParam objId(String objId) {
        this.objId = objId;
        return this;
    }

    public ShareStatisticsParam objType(int objType) {
        this.objType = objType;
        return this;
    }
}
