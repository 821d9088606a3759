// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the result callback of
// login, logout and message sending.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
