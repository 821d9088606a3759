// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk). Maven serves 6.6.4 and 6.8.0, but
// their createWXAPI calls context.getApplicationContext(), which fails in the activity field
// initialiser that calls it here. The request types.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
