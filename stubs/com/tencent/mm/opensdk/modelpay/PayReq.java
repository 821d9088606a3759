// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk). Maven serves 6.6.4 and 6.8.0, but
// their createWXAPI calls context.getApplicationContext(), which fails in the activity field
// initialiser that calls it here. A payment request as the server prepared it.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
