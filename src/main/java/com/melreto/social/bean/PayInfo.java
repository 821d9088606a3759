package com.melreto.social.bean;

/**
 * The result of a payment as JSON for the H5 page.
 */
public class PayInfo {
    private String msg;

    public static PayInfo build(String msg) {
        PayInfo info = new PayInfo();
        info.msg = msg;
        return info;
    }
}
