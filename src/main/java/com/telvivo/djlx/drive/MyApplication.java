/*
 * Sets up process-wide state when the application starts: it records the singleton, resolves the
 * server base URL into F, hands the context to AccountUtil, initialises OkGo and prepares push. It
 * also lazily creates a shared local caching proxy for video playback. A further static call loads
 * the system WebView ahead of use.
 */
package com.telvivo.djlx.drive;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lzy.okgo.OkGo;
import com.telvivo.base.lib.F;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.umeng.PushHelper;

import java.io.InputStream;
import java.util.Properties;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";

    /**
     * Set in onCreate; getInstance returns null before that, and initTbsWeb depends on it being
     * set.
     */
    private static MyApplication instance;

    /**
     * 视频边下边播的本地代理，首次使用时创建
     */
    private HttpProxyCacheServer proxy;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run by the calls below can already reach the application through
        // getInstance.
        instance = this;
        // 须在 ServiceUtil 首次使用之前
        initBaseUrl();
        AccountUtil.context = this;
        OkGo.getInstance().init(this);
        // 友盟推送：启动时预初始化；已同意隐私政策的，启动即初始化（首次同意时由 MainActivity 初始化）
        PushHelper.preInit(this);
        // preInit runs on every start, but full push setup waits until the privacy agreement has
        // been recorded.
        if (AccountUtil.getInstance().isProtocolAgree()) {
            PushHelper.init(this);
        }
    }

    /**
     * 后台地址：系统属性 drive.base_url，未设置时取 assets/server.properties 的 base_url
     */
    private void initBaseUrl() {
        // A system property, when set, takes priority over the asset file.
        String url = System.getProperty("drive.base_url");
        if (TextUtils.isEmpty(url)) {
            Properties properties = new Properties();
            try (InputStream in = getAssets().open("server.properties")) {
                properties.load(in);
            } catch (Exception e) {
                // A missing or unreadable asset is only logged. properties then stays empty, so
                // base_url is null and the check below reports it.
                LogUtil.E(TAG, "server.properties: " + e);
            }
            url = properties.getProperty("base_url");
        }
        if (TextUtils.isEmpty(url)) {
            LogUtil.E(TAG, "no base_url set");
            // With no URL, F.BASE_URL and F.BASE_IMAGE_URL keep whatever values they already had.
            return;
        }
        // Normalises to a trailing slash: a value ending in /api becomes .../api/, and the image
        // prefix becomes .../api/downloadFile.do?id=.
        url = url.trim();
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        F.BASE_URL = url;
        F.BASE_IMAGE_URL = url + "downloadFile.do?id=";
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        // Requires the application object to be a MyApplication. The proxy is created on the first
        // call and reused after that, without synchronisation.
        MyApplication app = (MyApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    /**
     * 网页内核初始化。腾讯 X5 内核不在项目中，网页用系统 WebView：这里预先加载系统 WebView，代替 X5 的初始化
     */
    public static void initTbsWeb() {
        try {
            // Asking for the default user agent makes the system load its WebView; a failure is
            // logged rather than thrown.
            WebSettings.getDefaultUserAgent(instance);
        } catch (Exception e) {
            LogUtil.E(TAG, "WebView: " + e);
        }
    }
}
