// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk). Maven serves 6.6.4 and 6.8.0, but
// their createWXAPI calls context.getApplicationContext(), which fails in the activity field
// initialiser that calls it here. WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    /** 0: done; -1: failed; -2: cancelled by the user. */
    public int errCode;

    /** Which request this answers (ConstantsAPI.COMMAND_*). */
    public abstract int getType();
}
