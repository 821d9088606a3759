// Stand-in for the Umeng share SDK (UMShare), which no registry serves: the platforms the app
// signs in with and shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
