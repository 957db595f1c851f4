/*
 * Publishes a web-link share card through Umeng's ShareAction and forwards third-party
 * authorization calls. socialShare chooses the card thumbnail, while doAuth, deleteAuth and
 * getPlatformInfo each delegate to the single UMShareAPI from UmengMainUtil.getUMShareAPI, which
 * is created on first use.
 */
package com.telvivo.djlx.drive.umeng;

import android.app.Activity;
import android.text.TextUtils;

import com.telvivo.djlx.drive.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 功能描述：友盟三方分享登录
 */
public class UmengSocialUtil {

    //分享
    public static void socialShare(Activity context, SHARE_MEDIA platform, String shareTitle, String shareContent, String shareUrl, String shareImage, UMShareListener shareListener) {
        // TextUtils.isEmpty treats null and "" alike, and either one uses the bundled launcher
        // mipmap as the thumbnail; otherwise shareImage is handed to UMImage as a string. Title,
        // description, url and callback are set the same way in both branches.
        if (TextUtils.isEmpty(shareImage)) {
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);
            web.setThumb(new UMImage(context, R.mipmap.ic_launcher_108));
            web.setDescription(shareContent);
            new ShareAction(context).setPlatform(platform)
                    .setCallback(shareListener)
                    .withMedia(web)//缩略图是一组传参：new UMImage(context, thumb)
                    .share();
        } else {
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);
            web.setThumb(new UMImage(context, shareImage));
            web.setDescription(shareContent);
            new ShareAction(context).setPlatform(platform)
                    .setCallback(shareListener)
                    .withMedia(web)//缩略图是一组传参：new UMImage(context, thumb)
                    .share();
        }
    }

    //第三方授权登录--发起授权
    public static void doAuth(Activity context, SHARE_MEDIA platform, UMAuthListener authListener) {
        // The platform and listener are passed through unchanged, and results come back through
        // authListener.
        UmengMainUtil.getUMShareAPI().doOauthVerify(context, platform, authListener);
    }

    //第三方授权登录--删除授权
    public static void deleteAuth(Activity context, SHARE_MEDIA platform, UMAuthListener authListener) {
        UmengMainUtil.getUMShareAPI().deleteOauth(context, platform, authListener);
    }

    //第三方授权登录--获取用户信息
    public static void getPlatformInfo(Activity context, SHARE_MEDIA platform, UMAuthListener authListener) {
        UmengMainUtil.getUMShareAPI().getPlatformInfo(context, platform, authListener);
    }

}
