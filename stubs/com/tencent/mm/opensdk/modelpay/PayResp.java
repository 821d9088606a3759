// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk). Maven serves 6.6.4 and 6.8.0, but
// their createWXAPI calls context.getApplicationContext(), which fails in the activity field
// initialiser that calls it here. The answer to a payment.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
