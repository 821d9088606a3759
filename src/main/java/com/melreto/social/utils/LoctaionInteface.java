package com.melreto.social.utils;

import com.baidu.location.BDLocation;

/**
 * The outcome of a GetLocation request.
 */
public interface LoctaionInteface {

    void onSucceed(BDLocation loctaion);

    /**
     * reason tells why there is no location.
     */
    void onLose(String reason);
}
