// Stand-in for the Umeng share SDK (com.umeng.socialize): the platforms the app names. Share and
// sign-in services are not rebuilt here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
