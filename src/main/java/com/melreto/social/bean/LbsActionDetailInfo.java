package com.melreto.social.bean;

/**
 * Project melreto-android-pro
 * Class LbsActionDetailInfo
 */
public class LbsActionDetailInfo implements AutoType {

    /**
     * The only member; the class carries no data fields.
     */
    private static final String TAG = "LbsActionDetailInfo";

}
