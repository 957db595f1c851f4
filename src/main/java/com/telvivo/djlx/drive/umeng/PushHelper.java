/*
 * Sets up Umeng statistics, push and sharing in two stages. preInit configures the ACCS connection
 * with the app key and message secret, then pre-initialises the SDK. init does the full SDK
 * initialisation and enables the share, stats and push components. It then installs message and
 * click handlers that keep the default behaviour but add logging, and registers the device. A
 * successful registration stores the device token through AccountUtil. preInit is expected to run
 * before init, matching the SDK's preInit and init split.
 */
package com.telvivo.djlx.drive.umeng;

import android.content.Context;

import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.MyApplication;
import com.telvivo.djlx.drive.provider.UmengFileProvider;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

public class PushHelper {

    private static final String TAG = PushHelper.class.getSimpleName();

    public static void preInit(Context context) {
        // ACCS setup errors are caught and printed so that UMConfigure.preInit below still runs.
        try {
            AccsClientConfig.Builder ret = new AccsClientConfig.Builder();
            // The ACCS app key is the Umeng app key prefixed with "umeng:". The same "default" tag
            // on the config and on TaobaoRegister ties them to one configuration.
            ret.setAppKey("umeng:" + PushConstants.APP_KEY);
            ret.setAppSecret(PushConstants.MESSAGE_SECRET);
            ret.setTag("default");
            ACCSClient.init(context, ret.build());
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL);
    }

    public static void init(Context context) {
        // Full initialisation passes the phone device type and the message secret, which push
        // needs.
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL,
                UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);
        initUmengComponents();
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setResourcePackageName(context.getApplicationContext().getPackageName());
        pushAdvancedFunction(context);

        // Registration reports back asynchronously. On success the token is saved for later use;
        // on failure only the code and description are logged.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回 deviceToken deviceToken是推送消息的唯一标志
                LogUtil.D(TAG, "deviceToken --> " + deviceToken);
                AccountUtil.getInstance().setPushToken(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.D(TAG, "register failure：--> code:" + s + ",desc:" + s1);
            }
        });

        // Channel registration runs only in the main process, not in the SDK's helper processes.
        if (isMainProcess(context)) {
            // 初始化完成，用于初始化渠道信息上报
            registerDeviceChannel(context);
        }

    }

    //判断当前是主进程
    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }

    private static void registerDeviceChannel(Context context) {
    }

    private static void pushAdvancedFunction(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDisplayNotificationNumber(0);
        // Each handler calls the SDK's default implementation first and then logs the raw message.
        // This adds logging without changing how messages are displayed or how clicks are handled.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
                LogUtil.D(TAG, "notification receiver:" + msg.getRaw().toString());
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                super.dealWithCustomMessage(context, msg);
                LogUtil.D(TAG, "custom receiver:" + msg.getRaw().toString());
            }
        });

        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                LogUtil.D(TAG, "click openActivity: " + msg.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                LogUtil.D(TAG, "click launchApp: " + msg.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);
                LogUtil.D(TAG, "click dismissNotification: " + msg.getRaw().toString());
            }
        });


    }

    /**
     * Reads MyApplication.getInstance() instead of a passed Context, so the application instance
     * must already exist when this runs. It also sets the QQ permission flag, automatic page
     * collection, push onAppStart, and the Weixin and QQZone share credentials.
     */
    public static void initUmengComponents() {
//        share
        Tencent.setIsPermissionGranted(true);
//        stats
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
//        push
    PushAgent.getInstance(MyApplication.getInstance()).onAppStart();

        // The same file-provider authority goes to both share platforms so they can read files
        // exposed by UmengFileProvider.
        String authority = UmengFileProvider.getAuthority(MyApplication.getInstance());
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider(authority);
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider(authority);

    }

}
