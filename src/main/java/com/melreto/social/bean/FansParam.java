package com.melreto.social.bean;

/**
 * Parameters of the fan list (/app2/follow/fans_members); it sends only the login.
 */
public class FansParam extends BaseParam {
    public static FansParam create(String url) {
        FansParam param = new FansParam();
        param.setUrl(url);
        return param;
    }
}
