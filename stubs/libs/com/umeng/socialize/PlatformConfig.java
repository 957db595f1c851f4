// Stand-in for the Umeng share SDK (com.umeng.socialize): keeps the platform keys the app sets;
// the WeChat pay code reads the WeChat app id back from here.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, Platform> PLATFORMS = new EnumMap<>(SHARE_MEDIA.class);

    public static class Platform {
        private String appId;
        private String appKey;
        private String fileProvider;

        public String getAppid() {
            return appId;
        }
    }

    /** 未设置过的平台也返回一个（app id 为 null 的）配置。 */
    public static synchronized Platform getPlatform(SHARE_MEDIA media) {
        Platform p = PLATFORMS.get(media);
        if (p == null) {
            p = new Platform();
            PLATFORMS.put(media, p);
        }
        return p;
    }

    public static void setWeixin(String appId, String appSecret) {
        set(appId, appSecret, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static void setQQZone(String appId, String appKey) {
        set(appId, appKey, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    public static void setWXFileProvider(String authority) {
        getPlatform(SHARE_MEDIA.WEIXIN).fileProvider = authority;
        getPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).fileProvider = authority;
    }

    public static void setQQFileProvider(String authority) {
        getPlatform(SHARE_MEDIA.QQ).fileProvider = authority;
        getPlatform(SHARE_MEDIA.QZONE).fileProvider = authority;
    }

    private static void set(String appId, String appKey, SHARE_MEDIA... medias) {
        for (SHARE_MEDIA m : medias) {
            Platform p = getPlatform(m);
            p.appId = appId;
            p.appKey = appKey;
        }
    }
}
