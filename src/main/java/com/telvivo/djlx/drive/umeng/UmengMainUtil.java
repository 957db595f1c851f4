/*
 * Sets up the Umeng SDK and routes share-panel clicks to social platforms. preInitUmeng and
 * initUmengComponents both register the same APPKEY and the "biu_channel" channel;
 * initUmengComponents also passes the message secret, starts push setup and registers platform
 * credentials. getUMShareAPI keeps one lazily built UMShareAPI, which UmengSocialUtil uses for its
 * authorization calls. shareUmengSocialUtil reads the clicked view's id and either sends the
 * ShareInfoBean to UmengSocialUtil.socialShare with the matching platform or copies its url to the
 * clipboard, reporting the outcome with toasts.
 */
package com.telvivo.djlx.drive.umeng;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Msgs;
import com.telvivo.djlx.drive.MyApplication;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UmengMainUtil {

    /**
     * Registers only the key and channel through UMConfigure.preInit, unlike initUmengComponents,
     * which also supplies the device type and message secret.
     */
    public static void preInitUmeng(Context context) {
        UMConfigure.preInit(context,APPKEY,"biu_channel");
    }


    /**
     * Single shared share API instance; it stays null until getUMShareAPI first runs, and only
     * that method assigns it.
     */
    private static UMShareAPI mShareAPI;

    /**
     * 配置三方组件
     */
    public static void initUmengComponents() {
        // Uses MyApplication's instance as the context; besides the key and channel it passes the
        // phone device type and UMENG_MESSAGE_SECRET, which is used nowhere else.
        UMConfigure.init(MyApplication.getInstance(), APPKEY, "biu_channel", UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);

        // Push setup starts only after UMConfigure.init has run on the line above.
        PushManager.getInstance().initPush(MyApplication.getInstance());

        // 微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * Returns the cached instance; only the first call creates it from the application context and
     * applies the UMShareConfig, and later calls return it unchanged.
     */
    public static UMShareAPI getUMShareAPI() {
        if (null == mShareAPI) {
            LogUtil.I("【初始创建】");
            mShareAPI = UMShareAPI.get(MyApplication.getInstance());

            UMShareConfig umShareConfig = new UMShareConfig();
            umShareConfig.isNeedAuthOnGetUserInfo(true);
            // The config is attached once, at creation, so it stays set for every later doAuth,
            // deleteAuth and getPlatformInfo call routed through this instance.
            mShareAPI.setShareConfig(umShareConfig);
        }

        return mShareAPI;
    }

    /**
     * 友盟APPKEY
     */
    private static final String APPKEY = "YOUR_UMENG_APPKEY";
    /**
     * 友盟消息加密密钥
     */
    private static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";


    //======================================================================================================
    //==========================================分享===========================================================
    //======================================================================================================

    /**
     * 分享
     */
    public static void shareUmengSocialUtil(final Activity activity, View v, final ShareInfoBean shareInfoVO) {

        // A null bean is rejected with a failure toast before the view id is read, so no branch
        // runs, the copy branch included.
        if (null == shareInfoVO) {
            Msgs.shortToast(activity, "获取分享信息失败");
            return;
        }

        // Dispatch is by view id: five ids map to a SHARE_MEDIA platform, tv_copy copies the url,
        // and any other id does nothing. For example, a click on R.id.tv_wx shares to
        // SHARE_MEDIA.WEIXIN with the bean's title, content, url and pic.
        int i = v.getId();
        if (i == R.id.tv_qq) {
            // The anonymous listener captures activity and shareInfoVO, which is why both
            // parameters are final; every platform branch uses this same listener body and differs
            // only in the SHARE_MEDIA value.
            UmengSocialUtil.socialShare(activity, SHARE_MEDIA.QQ, shareInfoVO.title, shareInfoVO.content, shareInfoVO.url, shareInfoVO.pic, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    // Only a successful result passes the bean's type to user_operateEnergyByType,
                    // before the success toast.
                    user_operateEnergyByType(shareInfoVO.type);
                    Msgs.shortToast(activity, "分享成功");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    // The error toast is skipped when no Throwable is supplied, so such an error
                    // shows nothing.
                    if (null != throwable) {
                        Msgs.shortToast(activity, throwable.getMessage());
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    // Cancellation gets its own toast and, unlike success, does not call
                    // user_operateEnergyByType.
                    Msgs.shortToast(activity, "取消分享");
                }
            });
        } else if (i == R.id.tv_sina) {
            UmengSocialUtil.socialShare(activity, SHARE_MEDIA.SINA, shareInfoVO.title, shareInfoVO.content, shareInfoVO.url, shareInfoVO.pic, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    user_operateEnergyByType(shareInfoVO.type);
                    Msgs.shortToast(activity, "分享成功");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    if (null != throwable) {
                        Msgs.shortToast(activity, throwable.getMessage());
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Msgs.shortToast(activity, "取消分享");
                }
            });
        } else if (i == R.id.tv_wx) {
            UmengSocialUtil.socialShare(activity, SHARE_MEDIA.WEIXIN, shareInfoVO.title, shareInfoVO.content, shareInfoVO.url, shareInfoVO.pic, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    user_operateEnergyByType(shareInfoVO.type);
                    Msgs.shortToast(activity, "分享成功");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    if (null != throwable) {
                        Msgs.shortToast(activity, throwable.getMessage());
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Msgs.shortToast(activity, "取消分享");
                }
            });
        } else if (i == R.id.tv_pyq) {
            // WEIXIN_CIRCLE is a separate target from WEIXIN, matched by its own view id tv_pyq.
            UmengSocialUtil.socialShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, shareInfoVO.title, shareInfoVO.content, shareInfoVO.url, shareInfoVO.pic, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    user_operateEnergyByType(shareInfoVO.type);
                    Msgs.shortToast(activity, "分享成功");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    if (null != throwable) {
                        Msgs.shortToast(activity, throwable.getMessage());
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Msgs.shortToast(activity, "取消分享");
                }
            });
        } else if (i == R.id.tv_qzone) {
            UmengSocialUtil.socialShare(activity, SHARE_MEDIA.QZONE, shareInfoVO.title, shareInfoVO.content, shareInfoVO.url, shareInfoVO.pic, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    user_operateEnergyByType(shareInfoVO.type);
                    Msgs.shortToast(activity, "分享成功");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    if (null != throwable) {
                        Msgs.shortToast(activity, throwable.getMessage());
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Msgs.shortToast(activity, "取消分享");
                }
            });
        } else if (i == R.id.tv_copy) {
            // Copies only the url; title, content and pic are ignored here, and no share listener
            // or energy update runs.
            copyClipboard(activity, shareInfoVO.url);
        }
    }

    /**
     * Writes the text with android.content.ClipboardManager.setText, replacing the current clip,
     * then shows a long toast for whatever text was passed.
     */
    public static void copyClipboard(Context mContext, String content) {
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
        Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
    }

    public static void user_operateEnergyByType(int mShareType) {
    }

}
