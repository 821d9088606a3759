/*
 * Request parameters carrying a predictTime string. The endpoint, such as LIVE_PREDICT, comes from
 * the URL given to create or the one-argument constructor, which assigns the inherited url field
 * directly.
 */
package com.melreto.social.bean;

/**
 * Description:直播预告
 */

public class UserToLiveParam extends BaseParam {
    public static final String LIVE_PREDICT = "/app2/live/live_predict";
    private String predictTime;

    public UserToLiveParam() {
    }

    public UserToLiveParam(String url) {
        this.url = url;
    }

    public String getPredictTime() {
        return predictTime;
    }

    public void setPredictTime(String predictTime) {
        this.predictTime = predictTime;
    }

    public static UserToLiveParam create(String url) {
        return new UserToLiveParam(url);
    }
}
