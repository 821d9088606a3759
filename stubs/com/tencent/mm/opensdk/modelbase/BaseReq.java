// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk). Maven serves 6.6.4 and 6.8.0, but
// their createWXAPI calls context.getApplicationContext(), which fails in the activity field
// initialiser that calls it here. A request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
