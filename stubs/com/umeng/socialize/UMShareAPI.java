// Stand-in for the Umeng share SDK (UMShare), which no registry serves: third-party sign-in
// reports that the user cancelled (no platform app, no account).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /** UMAuthListener's action code of an authorisation. */
    private static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** No platform app answers here, so the sign-in starts and is cancelled. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onCancel(platform, ACTION_AUTHORIZE);
    }

    /** Sign-in and share report their results at once, so no platform result is pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
