// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves:
// a payment request as the server prepared it.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
