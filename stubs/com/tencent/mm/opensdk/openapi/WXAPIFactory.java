// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk). Maven serves 6.6.4 and 6.8.0, but
// their createWXAPI calls context.getApplicationContext(), which fails in the activity field
// initialiser that calls it here. WeChat answers every payment as
// cancelled by the user (errCode -2, unpaid) unless a test sets another errCode, by opening the
// app's <package>.wxapi.WXPayEntryActivity as WeChat does; handleIntent reads the answer there.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    /** errCode of a payment the user cancelled. */
    private static final int ERR_USER_CANCEL = -2;

    /** The extras WeChat's answer carries (the old SDK's stand-in sends the same). */
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

    private static volatile int sPayErrCode = ERR_USER_CANCEL;

    /** For tests only: the errCode the following payments answer (0 paid, -1 failed, -2 cancelled). */
    public static void setPayErrCodeForTest(int errCode) {
        sPayErrCode = errCode;
    }

    /** The context is only kept: an activity's field initialiser calls this before it is attached. */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                PayReq pay = (PayReq) req;
                String packageName = context.getPackageName();
                Intent answer = new Intent()
                        .setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, sPayErrCode)
                        .putExtra(EXTRA_PREPAY_ID, pay.prepayId)
                        .putExtra(EXTRA_EXT_DATA, pay.extData);
                try {
                    context.startActivity(answer);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
