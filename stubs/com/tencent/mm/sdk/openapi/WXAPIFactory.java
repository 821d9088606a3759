// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves:
// WeChat answers every payment as cancelled by the user (errCode -2, unpaid) unless a test sets
// another errCode, by opening the app's <package>.wxapi.WXPayEntryActivity with the extras WeChat
// sends (read there by the OpenSDK stand-in's handleIntent).
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** errCode of a payment the user cancelled. */
    private static final int ERR_USER_CANCEL = -2;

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
            public boolean sendReq(PayReq req) {
                String packageName = context.getPackageName();
                Intent answer = new Intent()
                        .setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity")
                        .putExtra("_wxapi_baseresp_errcode", sPayErrCode)
                        .putExtra("_wxapi_payresp_prepayid", req.prepayId)
                        .putExtra("_wxapi_payresp_extdata", req.extData);
                try {
                    context.startActivity(answer);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
