package com.melreto.social.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melreto.social.main.ThirdPayActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens (by this fixed name) with the result of a payment. It passes the result
 * code to the paying screen as the broadcast ThirdPayActivity.WECHAT_PAY_RECEIVER_ACTION with the
 * extra "errorCode" (0 paid, -1 failed, -2 cancelled) and closes; it shows nothing.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent result = new Intent(ThirdPayActivity.WECHAT_PAY_RECEIVER_ACTION);
            result.setPackage(getPackageName());
            result.putExtra("errorCode", resp.errCode);
            sendBroadcast(result);
        }
        finish();
    }
}
