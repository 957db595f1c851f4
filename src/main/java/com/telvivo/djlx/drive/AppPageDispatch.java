/*
 * Static helpers that build an explicit Intent for one app screen (or an implicit one for links,
 * dialing and settings), fill it with extras, and start it from a Context or, when a result is
 * expected, from a Fragment so the result comes back to that fragment's onActivityResult. The
 * target activities read the extras by string key, with "key_id", "key_type", "key_flag" and
 * "KEY_BEAN" reused across many screens, so a key or value type changed here must change in the
 * receiver too. Several entry points share a precondition on QrCodeBean, and a few check login
 * through AccountUtil and detour to the login screen. Two helpers hand objects over through static
 * fields of the target class, so the field must be set before the activity starts.
 */
package com.telvivo.djlx.drive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.base.lib.model.LoginTokenVo;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Msgs;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.bean.MediaBean;
import com.telvivo.djlx.drive.model.bean.OrderShopSubmitBean;
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.ShareInfoBean;
import com.telvivo.djlx.drive.model.bean.TopicsParam;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.TravelsParam;
import com.telvivo.djlx.drive.ui.activity.AboutActivity;
import com.telvivo.djlx.drive.ui.activity.AddressEditActivity;
import com.telvivo.djlx.drive.ui.activity.AddressListActivity;
import com.telvivo.djlx.drive.ui.activity.AgentWebX5Activity;
import com.telvivo.djlx.drive.ui.activity.BindPhoneActivity;
import com.telvivo.djlx.drive.ui.activity.CashAddActivity;
import com.telvivo.djlx.drive.ui.activity.CashMgrActivity;
import com.telvivo.djlx.drive.ui.activity.CashRecordActivity;
import com.telvivo.djlx.drive.ui.activity.CashResultActivity;
import com.telvivo.djlx.drive.ui.activity.DialogGoodsNumActivity;
import com.telvivo.djlx.drive.ui.activity.DialogLoginFirstActivity;
import com.telvivo.djlx.drive.ui.activity.DialogLoginOutActivity;
import com.telvivo.djlx.drive.ui.activity.DialogThemeActivity;
import com.telvivo.djlx.drive.ui.activity.FeedbackActivity;
import com.telvivo.djlx.drive.ui.activity.FeedbackLogoffActivity;
import com.telvivo.djlx.drive.ui.activity.IntegralActivity;
import com.telvivo.djlx.drive.ui.activity.LoginActivity;
import com.telvivo.djlx.drive.ui.activity.PayTypeActivity;
import com.telvivo.djlx.drive.ui.activity.PhotoViewActivity;
import com.telvivo.djlx.drive.ui.activity.PhotoViewMediaActivity;
import com.telvivo.djlx.drive.ui.activity.ProtocolActivity;
import com.telvivo.djlx.drive.ui.activity.QrCodeScanActivity;
import com.telvivo.djlx.drive.ui.activity.RebateDetailActivity;
import com.telvivo.djlx.drive.ui.activity.RefundGoodApplyActivity;
import com.telvivo.djlx.drive.ui.activity.RefundGoodDetailActivity;
import com.telvivo.djlx.drive.ui.activity.ReportActivity;
import com.telvivo.djlx.drive.ui.activity.SaleServeListActivity;
import com.telvivo.djlx.drive.ui.activity.ShareSpreadActivity;
import com.telvivo.djlx.drive.ui.activity.TeamInfoActivity;
import com.telvivo.djlx.drive.ui.activity.WebviewShowActivity;
import com.telvivo.djlx.drive.ui.copartner.FranchiserApplyActivity;
import com.telvivo.djlx.drive.ui.copartner.FranchiserDescActivity;
import com.telvivo.djlx.drive.ui.copartner.FranchiserSignActivity;
import com.telvivo.djlx.drive.ui.copartner.LeaderMainActivity;
import com.telvivo.djlx.drive.ui.copartner.PartnerCertifyActivity;
import com.telvivo.djlx.drive.ui.copartner.PartnerCityActivity;
import com.telvivo.djlx.drive.ui.copartner.PartnerPersonInfoActivity;
import com.telvivo.djlx.drive.ui.copartner.PartnerQRcodeActivity;
import com.telvivo.djlx.drive.ui.copartner.PartnerSettingActivity;
import com.telvivo.djlx.drive.ui.copartner.PartnerShopActivity;
import com.telvivo.djlx.drive.ui.main.MainActivity;
import com.telvivo.djlx.drive.ui.mall.EvaluateGoodActivity;
import com.telvivo.djlx.drive.ui.mall.GoodDetailActivity;
import com.telvivo.djlx.drive.ui.mall.GoodOrderCreateActivity;
import com.telvivo.djlx.drive.ui.mall.GoodTotalListActivity;
import com.telvivo.djlx.drive.ui.mall.OrderGoodDetailActivity;
import com.telvivo.djlx.drive.ui.mall.OrderGoodListActivity;
import com.telvivo.djlx.drive.ui.mall.ShoppingCartActivity;
import com.telvivo.djlx.drive.ui.message.MessageActivity;
import com.telvivo.djlx.drive.ui.message.MsgListActivity;
import com.telvivo.djlx.drive.ui.message.MsgPartnerListActivity;
import com.telvivo.djlx.drive.ui.message.NoticeListActivity;
import com.telvivo.djlx.drive.ui.message.NoticePartnerListActivity;
import com.telvivo.djlx.drive.ui.mine.AliPayAccountActivity;
import com.telvivo.djlx.drive.ui.mine.MineCollectActivity;
import com.telvivo.djlx.drive.ui.mine.MineMemberActivity;
import com.telvivo.djlx.drive.ui.mine.MineQRcodeActivity;
import com.telvivo.djlx.drive.ui.mine.MineScoreListActivity;
import com.telvivo.djlx.drive.ui.mine.MineTeamListActivity;
import com.telvivo.djlx.drive.ui.mine.PersonInfoActivity;
import com.telvivo.djlx.drive.ui.mine.SaleRecordActivity;
import com.telvivo.djlx.drive.ui.mine.SettingActivity;
import com.telvivo.djlx.drive.ui.mine.TakeCashActivity;
import com.telvivo.djlx.drive.ui.navigation.CallCenterActivity;
import com.telvivo.djlx.drive.ui.navigation.ChinaCityListActivity;
import com.telvivo.djlx.drive.ui.navigation.ChoiceCityActivity;
import com.telvivo.djlx.drive.ui.navigation.NavigationActivity;
import com.telvivo.djlx.drive.ui.publish.ActLinkedActivity;
import com.telvivo.djlx.drive.ui.publish.MapLbsActivity;
import com.telvivo.djlx.drive.ui.publish.PublishBlurActivity;
import com.telvivo.djlx.drive.ui.publish.PublishNoteLiveActivity;
import com.telvivo.djlx.drive.ui.publish.PublishNotePicActivity;
import com.telvivo.djlx.drive.ui.publish.PublishNoteVideoActivity;
import com.telvivo.djlx.drive.ui.publish.TopicExpandActivity;
import com.telvivo.djlx.drive.ui.publish.TopicListActivity;
import com.telvivo.djlx.drive.ui.search.SearchActivity;
import com.telvivo.djlx.drive.ui.search.SearchResultActivity;
import com.telvivo.djlx.drive.ui.travel.EvaluateVisitActivity;
import com.telvivo.djlx.drive.ui.travel.EvaluateVisitFreeActivity;
import com.telvivo.djlx.drive.ui.travel.OrderTravelDetailActivity;
import com.telvivo.djlx.drive.ui.travel.OrderTravelFreeDetailActivity;
import com.telvivo.djlx.drive.ui.travel.OrderTravelFreeListActivity;
import com.telvivo.djlx.drive.ui.travel.OrderTravelListActivity;
import com.telvivo.djlx.drive.ui.travel.RefundTravelApplyActivity;
import com.telvivo.djlx.drive.ui.travel.RefundTravelDetailActivity;
import com.telvivo.djlx.drive.ui.travel.RefundTravelFreeApplyActivity;
import com.telvivo.djlx.drive.ui.travel.RefundTravelFreeDetailActivity;
import com.telvivo.djlx.drive.ui.travel.TravelAdvancedListActivity;
import com.telvivo.djlx.drive.ui.travel.TravelCustomActivity;
import com.telvivo.djlx.drive.ui.travel.TravelCustomListActivity;
import com.telvivo.djlx.drive.ui.travel.TravelDestinateListActivity;
import com.telvivo.djlx.drive.ui.travel.TravelDetailActivity;
import com.telvivo.djlx.drive.ui.travel.TravelHotDetailActivity;
import com.telvivo.djlx.drive.ui.travel.TravelLocalListActivity;
import com.telvivo.djlx.drive.ui.travel.TravelNoteListActivity;
import com.telvivo.djlx.drive.ui.travel.TravelOrderCreateActivity;
import com.telvivo.djlx.drive.ui.travel.TravelOrderFreeCreateActivity;
import com.telvivo.djlx.drive.ui.travelnotes.FriendNoteListActivity;
import com.telvivo.djlx.drive.ui.travelnotes.TravelNotePictureActivity;
import com.telvivo.djlx.drive.ui.travelnotes.TravelNoteVideoActivity;
import com.telvivo.djlx.drive.ui.travelnotes.VideoPlayActivity;
import com.telvivo.djlx.drive.umeng.service.PushTokenService;

import java.util.ArrayList;
import java.util.List;

/**
 * app 页面调度管理
 */

public class AppPageDispatch {


    /**
     * Builds an implicit ACTION_VIEW intent, so any installed app that handles the link's scheme
     * opens it. Any exception is swallowed and the caller gets no signal, for example
     * ActivityNotFoundException when nothing handles the URI, or a null url failing inside
     * Uri.parse.
     */
    public static void beginWebUrl(Context activity, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intentIn = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intentIn);
        } catch (Exception e) {
        }
    }

    /**
     * Starts PushTokenService. On API 26 and later, background apps may not call startService, so
     * startForegroundService is used. That call obliges the service to call startForeground soon
     * after starting. Any exception from either call is swallowed.
     */
    public static void beginPushDeviceTokenUpdateServer(Context activity) {
        try {
            Intent it = new Intent(activity, PushTokenService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(it);
            } else {
                activity.startService(it);
            }
        } catch (Exception e) {
        }
    }

    /**
     * ProtocolActivity picks which agreement to show from the int extra key_type: 1 here, 2 in
     * beginProtocolPrivacy.
     */
    public static void beginProtocolUser(Context activity) {
        Intent it = new Intent(activity, ProtocolActivity.class);
        it.putExtra("key_type",1);
        activity.startActivity(it);
    }
    /**
     * Same screen as beginProtocolUser; only key_type differs (2 instead of 1).
     */
    public static void beginProtocolPrivacy(Context activity) {
        Intent it = new Intent(activity, ProtocolActivity.class);
        it.putExtra("key_type",2);
        activity.startActivity(it);
    }

    /**
     * A null qrCodeBean passes, but a non-null one whose recommenderCode is null or empty stops
     * the launch with a short toast. The same precondition guards the other entry points that
     * accept a QrCodeBean, except the shopping cart.
     */
    public static void beginBindPhoneActivity(Context activity, LoginTokenVo bean, QrCodeBean qrCodeBean) {
        if (qrCodeBean != null && TextUtils.isEmpty(qrCodeBean.recommenderCode)) {
            Msgs.shortToast(activity, "推荐码无效");
            return;
        }

        Intent in = new Intent(activity, BindPhoneActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an instance already in the task has the activities above
        // it finished and receives the new extras through onNewIntent instead of being recreated.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Both beans go in as separate extras, KEY_BEAN for the login token and KEY_BEAN_2 for the
        // QR data, and either may be null.
        in.putExtra("KEY_BEAN", bean);
        in.putExtra("KEY_BEAN_2", qrCodeBean);
        activity.startActivity(in);
    }

    public static void beginLogin(Context activity) {
        // Passes a null QrCodeBean, so the recommender-code check in the two-argument overload
        // never stops this call.
        beginLogin(activity, null);
    }


    public static void beginLogin(Context activity, QrCodeBean bean) {
        // A QrCodeBean with an empty recommenderCode aborts with a toast. Null continues, and the
        // login screen then gets a null KEY_BEAN.
        if (bean != null && TextUtils.isEmpty(bean.recommenderCode)) {
            Msgs.shortToast(activity, "推荐码无效");
            return;
        }
        Intent in = new Intent(activity, LoginActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        in.putExtra("KEY_BEAN", bean);
        activity.startActivity(in);
    }


    public static void beginLoginPhone(Context activity, String phone) {
    }

    /**
     * 登出窗口
     */
    public static void beginDialogLoginOutActivity(Context activity) {
        // Reuses an existing logout dialog instance through CLEAR_TOP plus SINGLE_TOP rather than
        // stacking a second copy.
        Intent in = new Intent(activity, DialogLoginOutActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(in);
    }

    public static void beginQrCodeScanActivity(Context activity, String type) {
        // Unlike most callers, key_type is put as a String here, so QrCodeScanActivity must read
        // it with getStringExtra. An int reader would see its default.
        Intent intent = new Intent(activity, QrCodeScanActivity.class);
        intent.putExtra("key_type",type);
        activity.startActivity(intent);
    }

    public static void beginQrCodeScanActivity(Fragment fragment, int type) {
    }

    /**
     * 登录弹窗
     */
    public static void beginDialogLoginFirstActivity(Context activity) {
        // Same CLEAR_TOP plus SINGLE_TOP reuse as the logout dialog, so repeated login prompts do
        // not stack.
        Intent in = new Intent(activity, DialogLoginFirstActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(in);
    }

    public static void beginNavigationActivity(Context activity) {
        // Chooses the navigation variant by account state. Logged-out users and logged-in users of
        // type 0 or 1 get the client variant, and every other type gets the merchant one. For
        // example, userType 2 leads to beginNavigationMerchant, and userType 1 leads to
        // beginNavigationClient.
        if (AccountUtil.getInstance().hasLogin()){
            int userType = AccountUtil.getInstance().getUserType();
            if (userType == 0 || userType == 1){
                beginNavigationClient(activity);
            }else {
                beginNavigationMerchant(activity);
            }
        }else {
            beginNavigationClient(activity);
        }

    }
    public static void beginNavigationClient(Context activity) {
        // CLEAR_TOP alone finishes everything above an existing NavigationActivity. Without
        // SINGLE_TOP, a standard-launch-mode instance is itself recreated with this intent.
        Intent in = new Intent(activity, NavigationActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(in);
    }
    public static void beginNavigationMerchant(Context activity) {
        Intent in = new Intent(activity, NavigationActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only the merchant variant sets isMerchant, so the client variant relies on the
        // receiver's default for a missing boolean extra.
        in.putExtra("isMerchant",true);
        activity.startActivity(in);
    }

    public static void beginMain(Context acivity) {
        // CLEAR_TOP returns to an existing MainActivity by finishing the activities stacked above
        // it.
        Intent in = new Intent(acivity, MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        acivity.startActivity(in);
    }

    public static void beginMain(Context acivity, String url) {
        // No class is named, so the system resolves the target from the URL's scheme and host.
        // There is no try block here, so an unresolvable URL throws ActivityNotFoundException to
        // the caller, unlike in beginWebUrl.
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));;
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        acivity.startActivity(in);
    }

    public static void beginDialogThemeActivity(Fragment fragment, int request, int id) {
        // The result goes back to this fragment's onActivityResult under the given request code,
        // and the id travels as the int extra key_id.
        Intent in = new Intent(fragment.getContext(), DialogThemeActivity.class);
        in.putExtra("key_id",id);
        fragment.startActivityForResult(in,request);
    }

    public static void beginDialogThemeActivity(Context acivity) {
        // Starts the theme dialog with no extras and no result path, so the receiver sees key_id
        // as absent.
        Intent in = new Intent(acivity, DialogThemeActivity.class);
        acivity.startActivity(in);
    }

    /**
     * 个人信息
     */
    public static void beginPersonInfoActivity(Context activity) {
        // Opens the personal profile screen with no extras.
        Intent in = new Intent(activity, PersonInfoActivity.class);
        activity.startActivity(in);
    }

    /**
     * 个人信息
     */
    public static void beginPartnerPersonInfoActivity(Context activity) {
        // Partner-side counterpart of the profile screen, also with no extras.
        Intent in = new Intent(activity, PartnerPersonInfoActivity.class);
        activity.startActivity(in);
    }

    /**
     * 售后记录-----1:退货退款 2:我要投诉 3:我要维权
     * @param type
     */
    public static void beginSaleServeListActivity(Context activity,int type) {
        // The int type selects the after-sale list: 1 for return and refund, 2 for complaint, 3
        // for rights protection, per the method comment.
        Intent in = new Intent(activity, SaleServeListActivity.class);
        in.putExtra("key_type",type);
        activity.startActivity(in);
    }
    /**
     * 销售记录
     */
    public static void beginSaleRecordActivity(Context activity) {
        // Plain launch of the sales record list with no extras.
        Intent in = new Intent(activity, SaleRecordActivity.class);
        activity.startActivity(in);
    }

    /**
     * 我的团队
     */
    public static void beginMineTeamListActivity(Context activity) {
        // Plain launch of the team list with no extras.
        Intent in = new Intent(activity, MineTeamListActivity.class);
        activity.startActivity(in);
    }

    /**
     * 我的积分
     */
    public static void beginMineScoreListActivity(Context activity) {
        // Plain launch of the points list with no extras.
        Intent in = new Intent(activity, MineScoreListActivity.class);
        activity.startActivity(in);
    }

    /**
     * 我的会员
     */
    public static void beginMineMemberActivity(Context activity) {
        // Plain launch of the membership screen with no extras.
        Intent in = new Intent(activity, MineMemberActivity.class);
        activity.startActivity(in);
    }

    public static void beginMineQRcodeActivity(Context activity,String info) {
        Intent in = new Intent(activity, MineQRcodeActivity.class);
        activity.startActivity(in);
    }

    /**
     * 城市合伙人二维码
     */
    public static void beginPartnerQRcodeActivity(Context activity,int type) {
        // The type argument is stored under key_id, not key_type, so PartnerQRcodeActivity must
        // read it from key_id.
        Intent in = new Intent(activity, PartnerQRcodeActivity.class);
        in.putExtra("key_id",type);
        activity.startActivity(in);
    }


    public static void beginRebateDetailActivity(Context activity) {
        // Plain launch of the rebate detail screen with no extras.
        Intent in = new Intent(activity, RebateDetailActivity.class);
        activity.startActivity(in);
    }


    /**
     * 意见反馈
     */
    public static void beginFeedbackActivity(Context activity) {
        // CLEAR_TOP plus SINGLE_TOP reuses an open feedback screen instead of stacking a new one.
        Intent in = new Intent(activity, FeedbackActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(in);
    }

    /**
     * 注销账号意见反馈
     */
    public static void beginFeedbackLogoffActivity(Context activity) {
        // Same reuse flags as beginFeedbackActivity, applied to the account-cancellation feedback
        // screen.
        Intent in = new Intent(activity, FeedbackLogoffActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(in);
    }

    /**
     * 内容举报
     *
     * @param id
     * @param type
     */
    public static void beginReportActivity(Context activity, int id, int type) {
        // Logged-out users are sent to login and the report screen is not opened. The caller must
        // invoke this again after login, because nothing resumes it.
        if (!AccountUtil.getInstance().hasLogin()) {
            beginLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("key_id", id);
        intent.putExtra("key_type", type);//1：游记(travelNote)，2：拼友分享(tripFellow)，3：商品(goodsBase)
        activity.startActivity(intent);
    }


    /**
     * 评价商品
     *
     * @param fragment
     */
    public static void beginEvaluateGoodActivity(Fragment fragment, int id, int requestId) {
        // Result delivery goes to the fragment's onActivityResult with requestId, and the goods id
        // is carried in key_id.
        Intent intent = new Intent(fragment.getContext(), EvaluateGoodActivity.class);
        intent.putExtra("key_id", id);
        fragment.startActivityForResult(intent, requestId);
    }

    /**
     * 评价旅游
     *
     * @param fragment
     */
    public static void beginEvaluateVisitActivity(Fragment fragment, int id, int requestId) {
        // Same result path as goods evaluation, but targets the travel evaluation screen.
        Intent intent = new Intent(fragment.getContext(), EvaluateVisitActivity.class);
        intent.putExtra("key_id", id);
        fragment.startActivityForResult(intent, requestId);
    }
    /**
     * 评价旅游
     *
     * @param fragment
     */
    public static void beginEvaluateVisitFreeActivity(Fragment fragment, int id, int requestId) {
        // Free-travel variant of the evaluation launch. It has the same key_id extra and result
        // routing.
        Intent intent = new Intent(fragment.getContext(), EvaluateVisitFreeActivity.class);
        intent.putExtra("key_id", id);
        fragment.startActivityForResult(intent, requestId);
    }


    /**
     * 设置
     */
    public static void beginSettingActivity(Context activity) {
        // Plain launch of the settings screen with no extras.
        Intent in = new Intent(activity, SettingActivity.class);
        activity.startActivity(in);
    }

    /**
     * 城市合伙人设置
     */
    public static void beginPartnerSettingActivity(Context activity) {
        // Plain launch of the partner settings screen with no extras.
        Intent in = new Intent(activity, PartnerSettingActivity.class);
        activity.startActivity(in);
    }

    /**
     * 关于我们
     */
    public static void beginAboutActivity(Context activity) {
        // Plain launch of the about screen with no extras.
        Intent in = new Intent(activity, AboutActivity.class);
        activity.startActivity(in);
    }
    /**
     * 拼游游记
     */
    public static void beginFriendNoteDetailActivity(Context activity, TravelNoteVo info, QrCodeBean qrCodeBean) {
        // type 1：游记，2：拼友分享      mediaType 1：图文，2：视频
        if (info.type == 2){
            // Routes by the note's fields; info must be non-null because both fields are read
            // directly. type 2 always goes to the picture screen by travelId. Otherwise mediaType
            // 2 goes to the video screen with the whole note, and anything else goes to the
            // picture screen. For example, type 1 with mediaType 2 opens the video screen, while
            // type 2 with mediaType 2 still opens the picture screen.
            beginFriendNoteDetailActivity(activity,info.travelId, qrCodeBean);
        }else {
            if (info.mediaType == 2){
                // The video branch repeats the recommender-code check inline, because it does not
                // pass through the id-based overload that performs it for the other branches.
                if (qrCodeBean != null && TextUtils.isEmpty(qrCodeBean.recommenderCode)){
                    Msgs.shortToast(activity, "推荐码无效");
                    return;
                }

                Intent intent = new Intent(activity, TravelNoteVideoActivity.class);
                // The video screen gets the whole TravelNoteVo as key_info, while the picture
                // screen gets only the travelId and loads its own data.
                intent.putExtra("key_info", info);
                intent.putExtra("KEY_BEAN", qrCodeBean);
                activity.startActivity(intent);
            }else {
                beginFriendNoteDetailActivity(activity,info.travelId, qrCodeBean);
            }
        }
    }
    /**
     * 拼游游记
     */
    public static void beginFriendNoteDetailActivity(Context activity,int id) {
        // Delegates with a null QrCodeBean, so the recommender-code check cannot block it.
        beginFriendNoteDetailActivity(activity,id, null);
    }

    public static void beginFriendNoteDetailActivity(Context activity, int id, QrCodeBean bean) {
        // A non-null bean with an empty recommenderCode stops the launch with a toast. Otherwise
        // the note id goes in key_id and the bean, possibly null, goes in KEY_BEAN.
        if (bean != null && TextUtils.isEmpty(bean.recommenderCode)){
            Msgs.shortToast(activity, "推荐码无效");
            return;
        }

        Intent intent = new Intent(activity, TravelNotePictureActivity.class);
        intent.putExtra("key_id", id);
        intent.putExtra("KEY_BEAN", bean);
        activity.startActivity(intent);
    }

    /**
     * 地址列表
     */
    public static void beginAddressListActivity(Context activity) {
        // Context variant with no extras, so the address list opens without key_flag or key_id.
        Intent in = new Intent(activity, AddressListActivity.class);
        activity.startActivity(in);
    }

    /**
     * 地址列表
     */
    public static void beginAddressListActivity(Fragment fragment, int request, int id) {
        // The fragment variant adds key_flag true and key_id, and starts the list for a result
        // that returns to the fragment under the request code.
        Intent in = new Intent(fragment.getContext(), AddressListActivity.class);
        in.putExtra("key_flag", true);
        in.putExtra("key_id", id);
        fragment.startActivityForResult(in,request);
    }

    /**
     * 编辑地址
     */
    public static void beginAddressEditActivity(Fragment fragment, int request, AddressVO bean) {
        // The address bean is carried as KEY_BEAN, and the edit screen's result returns to the
        // fragment under the request code.
        Intent in = new Intent(fragment.getContext(), AddressEditActivity.class);
        in.putExtra("KEY_BEAN", bean);
        fragment.startActivityForResult(in,request);

    }

    /**
     * 城市列表
     */
    public static void beginChinaCityListActivity(Fragment fragment, int request, String city) {
        // All three region pickers open ChinaCityListActivity with key_flag true and key_name
        // preset. This one alone adds onlyPC true.
        Intent in = new Intent(fragment.getContext(), ChinaCityListActivity.class);
        in.putExtra("key_flag", true);
        in.putExtra("onlyPC", true);
        in.putExtra("key_name", city);
        fragment.startActivityForResult(in,request);
    }

    /**
     * 街道列表
     */
    public static void beginChinaStreetListActivity(Fragment fragment, int request, String street) {
        // The street picker sets neither onlyPC nor onlyPCD, so the receiver applies its defaults
        // for both.
        Intent in = new Intent(fragment.getContext(), ChinaCityListActivity.class);
        in.putExtra("key_flag", true);
        in.putExtra("key_name", street);
        fragment.startActivityForResult(in,request);
    }

    /**
     * 偏远列表
     */
    public static void beginChinaRemoteListActivity(Fragment fragment, int request, String street) {
        // The remote-area picker adds onlyPCD true and a String key_type of "1", so the receiver
        // must read key_type as a String here.
        Intent in = new Intent(fragment.getContext(), ChinaCityListActivity.class);
        in.putExtra("key_flag", true);
        in.putExtra("onlyPCD", true);
        in.putExtra("key_name", street);
        in.putExtra("key_type", "1");
        fragment.startActivityForResult(in,request);
    }


    /**
     * 图片浏览
     */
    public static void beginPhotoViewActivity(Context context,int index, List<String> imgs) {
        // Copies into a new ArrayList because putStringArrayListExtra accepts only ArrayList. A
        // null imgs list throws in addAll, and index is passed on unchecked against the list size.
        ArrayList<String> imgs2 = new ArrayList<>();
        imgs2.addAll(imgs);

        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("position", index);
        intent.putStringArrayListExtra("imgs",imgs2);

        context.startActivity(intent);
    }

    /**
     *  图片浏览
     */
    public static void beginPhotoViewActivity(Context context, String url) {
        // Wraps the single url in a one-element list with position 0, so PhotoViewActivity is
        // driven by the same two extras as the list overload.
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(url);
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("position", 0);
        intent.putStringArrayListExtra("imgs",imgs);

        context.startActivity(intent);
    }


    /**
     *  图片浏览
     */
    public static void beginPhotoMediaViewActivity(Context context, MediaBean bean) {
        // The whole MediaBean travels under the key MediaBean, which matches the class name rather
        // than the shared KEY_BEAN key.
        Intent intent = new Intent(context, PhotoViewMediaActivity.class);
        intent.putExtra("MediaBean", bean);

        context.startActivity(intent);
    }

    /**
     *  视频播放
     * @param context
     */
    public static void beginVideoPlayActivity(Context context, String url, String txt, String imageCover ) {
        // The caption is stored under title, not txt, and the cover image goes under imageCover.
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title",  txt);
        intent.putExtra("imageCover", imageCover);

        context.startActivity(intent);
    }


    /**
     * 展示本地的语句
     *
     * @param context
     * @param title
     * @param s
     */
    public static void beginWebviewXmlActivity(Context context, String title, String s) {
        // Delegates with a null ShareInfoBean, so the web screen receives a null KEY_BEAN.
        beginWebviewXmlActivity(context,title,s, null);
    }

    /**
     * 展示本地的语句
     *
     * @param context
     * @param title
     * @param s
     */
    public static void beginWebviewXmlActivity(Context context, String title, String s, ShareInfoBean shareInfoBean) {
        // Content is given as the info extra, while beginWebviewUrlActivity uses url on the same
        // activity. WebviewShowActivity therefore decides what to render by which of the two
        // extras is present.
        Intent intent = new Intent(context, WebviewShowActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("info", s);
        intent.putExtra("KEY_BEAN", shareInfoBean);

        context.startActivity(intent);
    }

    /**
     * 展示网页链接
     *
     * @param context
     * @param title
     * @param url
     */
    public static void beginWebviewUrlActivity(Context context, String title, String url, ShareInfoBean shareInfo) {
        // Same screen as the local-content overload, but the content comes from the url extra. An
        // optional ShareInfoBean goes in KEY_BEAN.
        Intent intent = new Intent(context, WebviewShowActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("KEY_BEAN", shareInfo);

        context.startActivity(intent);
    }

    /**
     * 用系统浏览器打开链接
     *
     * @param context
     * @param title
     * @param url
     */
    public static void beginWebviewActivity(Context context, String title, String url) {
        // Delegates to beginWebUrl, so the link opens in whatever external app handles it and any
        // launch failure is swallowed.
        beginWebUrl(context, url);
    }

    /**
     * 展示网页链接
     *
     * @param context
     * @param title
     * @param url
     */
    public static void beginAgentWebX5Activity(Context context, String title, String url) {
        // Opens the link inside AgentWebX5Activity with title and url extras, without a share
        // bean.
        Intent intent = new Intent(context, AgentWebX5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);

        context.startActivity(intent);
    }

    /**
     * 拼游游记列表
     */
    public static void beginTravelNoteListActivity(Context context,int id) {
        // The id is passed as key_id to the travel note list.
        Intent intent = new Intent(context, TravelNoteListActivity.class);
        intent.putExtra("key_id", id);

        context.startActivity(intent);
    }
    /**
     * 城市合伙人详情
     */
    public static void beginPartnerDetailActivity(Context context,int id, int type) {
        Intent intent = new Intent(context, PartnerCityActivity.class);
        intent.putExtra("key_id", id);
        context.startActivity(intent);
    }

    /**
     * 城市合伙人详情
     */
    public static void beginPartnerCityActivity(Context context,int id) {
        // Shares PartnerCityActivity with beginPartnerCity2Activity; this variant omits key_type,
        // so the receiver applies its default.
        Intent intent = new Intent(context, PartnerCityActivity.class);
        intent.putExtra("key_id", id);
        context.startActivity(intent);
    }

    /**
     * 城市合伙人详情
     */
    public static void beginPartnerCity2Activity(Context context,int id) {
        // Differs from beginPartnerCityActivity only by key_type 1.
        Intent intent = new Intent(context, PartnerCityActivity.class);
        intent.putExtra("key_id", id);
        intent.putExtra("key_type", 1);
        context.startActivity(intent);
    }

    /**
     * 城市合伙人详情
     */
    public static void beginPartnerShopActivity(Context context,int id) {
        // The shop id is passed as key_id.
        Intent intent = new Intent(context, PartnerShopActivity.class);
        intent.putExtra("key_id", id);
        context.startActivity(intent);
    }
    /**
     * 城市合伙人认证
     */
    public static void beginPartnerCertifyActivity(Context context,int id) {
        // The id is passed as key_id to the certification screen.
        Intent intent = new Intent(context, PartnerCertifyActivity.class);
        intent.putExtra("key_id", id);
        context.startActivity(intent);
    }
    /**
     * 城市合伙人上级
     */
    public static void beginLeaderMainActivity(Context context,int id) {
        // The id is passed as key_id to the leader screen.
        Intent intent = new Intent(context, LeaderMainActivity.class);
        intent.putExtra("key_id", id);
        context.startActivity(intent);
    }

    /**
     * 景点玩法详情
     */
    public static void beginTravelHotDetailActivity(Context context,int id) {
        // Delegates with a null QrCodeBean, skipping the recommender-code check.
        beginTravelHotDetailActivity(context, id, null);
    }

    public static void beginTravelHotDetailActivity(Context context, int id, QrCodeBean bean) {
        // Applies the shared recommender-code precondition before opening the spot detail with
        // key_id and KEY_BEAN.
        if (bean != null && TextUtils.isEmpty(bean.recommenderCode)){
            Msgs.shortToast(context, "推荐码无效");
            return;
        }

        Intent intent = new Intent(context, TravelHotDetailActivity.class);
        intent.putExtra("key_id", id);
        intent.putExtra("KEY_BEAN", bean);
        context.startActivity(intent);
    }

    /**
     * 拼游游记列表
     */
    public static void beginFriendNoteListActivity(Context context) {
        // Plain launch of the friend note list with no extras.
        Intent intent = new Intent(context, FriendNoteListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 旅游详情
     */
    public static void beginTravelDetailActivity(Context context, int id) {
        // Delegates with a null QrCodeBean, so the check in the three-argument overload never
        // stops it.
        beginTravelDetailActivity(context,id, null);
    }

    public static void beginTravelDetailActivity(Context context,int id, QrCodeBean bean) {
        // Applies the shared recommender-code precondition, then passes the travel id and the
        // optional bean.
        if (bean != null && TextUtils.isEmpty(bean.recommenderCode)){
            Msgs.shortToast(context, "推荐码无效");
            return;
        }

        Intent intent = new Intent(context, TravelDetailActivity.class);
        intent.putExtra("key_id", id);
        intent.putExtra("KEY_BEAN", bean);
        context.startActivity(intent);
    }

    /**
     * 商品详情
     */
    public static void beginGoodDetailActivity(Context context,int id) {
        // Delegates with a null QrCodeBean, so the recommender-code check never stops it.
        beginGoodDetailActivity(context, id, null);
    }

    public static void beginGoodDetailActivity(Context context,int id, QrCodeBean qrCodeBean) {
        // Applies the shared recommender-code precondition before opening the goods detail with
        // key_id and KEY_BEAN.
        if (qrCodeBean != null && TextUtils.isEmpty(qrCodeBean.recommenderCode)){
            Msgs.shortToast(context, "推荐码无效");
            return;
        }
        Intent intent = new Intent(context, GoodDetailActivity.class);
        intent.putExtra("key_id", id);
        intent.putExtra("KEY_BEAN", qrCodeBean);

        context.startActivity(intent);
    }

    /**
     * 本地出发
     */
    public static void beginTravelLocalListActivity(Context context) {
        // Fills in the default title and twoActivityTypeId 0. The category level-one id is fixed
        // by the three-argument overload.
        beginTravelLocalListActivity(context,"本地出发",0);

    }
    public static void beginTravelLocalListActivity(Context context,String title,int twoActivityTypeId) {
        Intent intent = new Intent(context, TravelLocalListActivity.class);
        intent.putExtra("key_title",title);
        // oneActivityTypeId is always 1 for this list, and only the level-two id comes from the
        // caller.
        intent.putExtra("oneActivityTypeId",1);
        intent.putExtra("twoActivityTypeId",twoActivityTypeId);
        context.startActivity(intent);
    }

    /**
     * 落地自驾
     */
    public static void beginTravelDestinateListActivity(Context context) {
        // Fills in the default title and twoActivityTypeId 0, as the local-departure helper does.
        beginTravelDestinateListActivity(context,"落地自驾",0);
    }

    public static void beginTravelDestinateListActivity(Context context,String title,int twoActivityTypeId) {
        Intent intent = new Intent(context, TravelDestinateListActivity.class);
        intent.putExtra("key_title",title);
        // oneActivityTypeId is always 2 for this list, which is the only extra that differs from
        // the local-departure launch apart from the target class.
        intent.putExtra("oneActivityTypeId",2);
        intent.putExtra("twoActivityTypeId",twoActivityTypeId);
        context.startActivity(intent);
    }

    /**
     * 游行列表
     */
    public static void beginTravelAdvancedListActivity(Context context,String title,int oneActivityTypeId,int twoActivityTypeId) {
        // Unlike the local and destination lists, the caller supplies both category ids. For
        // example, passing 1 and 0 mirrors beginTravelLocalListActivity's extras on a different
        // screen.
        Intent intent = new Intent(context, TravelAdvancedListActivity.class);
        intent.putExtra("key_title",title);
        intent.putExtra("oneActivityTypeId",oneActivityTypeId);
        intent.putExtra("twoActivityTypeId",twoActivityTypeId);
        context.startActivity(intent);
    }

    /**
     * 定制游
     */
    public static void beginTravelCustomActivity(Context context) {
        // Plain launch of the custom travel screen with no extras.
        Intent intent = new Intent(context, TravelCustomActivity.class);
        context.startActivity(intent);
    }

    /**
     * 普通订单确定
     */
    public static void beginTravelOrderCreateActivity(Context context,
                                                      int travelId, int type, QrCodeBean qrCodeBean,
                                                      String ticket, boolean isSupportDeposit, float depositFee) {
        // Applies the shared recommender-code precondition before any extras are built.
        if (qrCodeBean != null && TextUtils.isEmpty(qrCodeBean.recommenderCode)){
            Msgs.shortToast(context, "推荐码无效");
            return;
        }

        // The extras carry the order's pricing context. depositFee is a float extra, so the
        // receiver must read it with getFloatExtra. isSupportDeposit tells the screen whether that
        // fee applies.
        Intent intent = new Intent(context, TravelOrderCreateActivity.class);
        intent.putExtra("key_id", travelId);
        intent.putExtra("key_type", type);
        intent.putExtra("KEY_BEAN", qrCodeBean);
        intent.putExtra("ticket", ticket);
        intent.putExtra("isSupportDeposit", isSupportDeposit);
        intent.putExtra("depositFee", depositFee);
        context.startActivity(intent);
    }

    /**
     * 免费订单
     */
    public static void beginTravelFreeOrderCreateActivity(Context context,
                                                      int travelId, QrCodeBean qrCodeBean) {
        // Applies the shared recommender-code precondition. The free order screen then receives
        // only the travel id and the bean.
        if (qrCodeBean != null && TextUtils.isEmpty(qrCodeBean.recommenderCode)){
            Msgs.shortToast(context, "推荐码无效");
            return;
        }

        Intent intent = new Intent(context, TravelOrderFreeCreateActivity.class);
        intent.putExtra("key_id", travelId);
        intent.putExtra("KEY_BEAN", qrCodeBean);
        context.startActivity(intent);
    }


    /**
     * 收藏
     */
    public static void beginMineCollectActivity(Context context) {
        // Plain launch of the favourites screen with no extras.
        Intent intent = new Intent(context, MineCollectActivity.class);
        context.startActivity(intent);
    }

    /**
     * 搜索 更多列表
     */
    public static void beginGoodTotalListActivity(Context context, String info) {
        // The search text goes in key_info. beginSearchResultActivity also lands here for every
        // type other than 1.
        Intent intent = new Intent(context, GoodTotalListActivity.class);
        intent.putExtra("key_info", info);
        context.startActivity(intent);
    }

    /**
     * 旅游搜索
     */
    public static void beginSearchTravelActivity(Context context,String info) {
        // The travel search passes the query in key_info and no key_type, while the goods search
        // sets key_type 2 and no query. Both reuse a running SearchActivity through CLEAR_TOP plus
        // SINGLE_TOP.
        Intent intent = new Intent(context, SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_info", info);
        context.startActivity(intent);
    }

    /**
     * 商品搜索
     */
    public static void beginSearchGoodActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Marks the search as goods search; the travel variant leaves key_type unset.
        intent.putExtra("key_type", 2);
        context.startActivity(intent);
    }

    public static void beginSearchResultActivity(Context context, int type, String info, String city) {
        // type 1 opens the travel search results with key_id 0, the query and the city. Any other
        // type opens the goods list with only the query.
        if (type == 1){
            Intent intent = new Intent(context, SearchResultActivity.class);
            intent.putExtra("key_id", 0);
            intent.putExtra("key_info", info);
            intent.putExtra("city", city);
            context.startActivity(intent);
        }else {
            beginGoodTotalListActivity(context, info);
        }
    }

    /**
     * 通知列表
     */
    public static void beginNoticeListActivity(Context context) {
        // Plain launch of the notice list with no extras.
        Intent intent = new Intent(context, NoticeListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 消息列表
     */
    public static void beginMsgListActivity(Context context, int id,int type) {
        // Both id and type are passed as ints under key_id and key_type.
        Intent intent = new Intent(context, MsgListActivity.class);
        intent.putExtra("key_id", id);
        intent.putExtra("key_type", type);
        context.startActivity(intent);
    }

    /**
     * 合伙人通知
     */
    public static void beginNoticePartnerListActivity(Context context) {
        // Plain launch of the partner notice list with no extras.
        Intent intent = new Intent(context, NoticePartnerListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 合伙人消息
     */
    public static void beginMessageActivity(Context context) {
        // Plain launch of the partner message screen with no extras.
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    /**
     * 合伙人消息列表
     */
    public static void beginMsgPartnerListActivity(Context context, int id, int type) {
        // Partner-side counterpart of beginMsgListActivity, with the same two extras.
        Intent intent = new Intent(context, MsgPartnerListActivity.class);
        intent.putExtra("key_id", id);
        intent.putExtra("key_type", type);
        context.startActivity(intent);
    }

    /**
     * 发布游记 视频
     */
    public static void beginPublishNoteVideoActivity(Context context) {
        // All three publish entries use CLEAR_TOP plus SINGLE_TOP, so reopening a publish screen
        // that is already open keeps its instance instead of starting a fresh draft screen.
        Intent intent = new Intent(context, PublishNoteVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 发布游记 图片
     */
    public static void beginPublishNotePicActivity(Context context) {
        // The same reuse flags apply to the picture publish screen.
        Intent intent = new Intent(context, PublishNotePicActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 发布游记 直播
     */
    public static void beginPublishNoteLiveActivity(Context context) {
        // The same reuse flags apply to the live publish screen.
        Intent intent = new Intent(context, PublishNoteLiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 支付方式
     */
    public static void beginPayTypeActivity(Fragment fragment, PayTypeBean bean, int request) {
        // The current payment choice goes in as KEY_BEAN, and the selection comes back to the
        // fragment under the request code.
        Intent intent = new Intent(fragment.getContext(), PayTypeActivity.class);
        intent.putExtra("KEY_BEAN", bean);
        fragment.startActivityForResult(intent, request);
    }

    /**
     * 加盟--描述界面
     */
    public static void beginFranchiserDescActivity(Context context, String city) {
        // Sends a fixed key_type of 15, whereas the three-argument overload forwards the caller's
        // type. Both clear activities above an existing description screen.
        Intent intent = new Intent(context, FranchiserDescActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_type", 15);//0:赞助伙伴 1：城市合伙人 2：区级合伙人  3：副县级合伙人  4：正县级合伙人
        intent.putExtra("city",city);
        context.startActivity(intent);
    }
    /**
     * 加盟--描述界面
     */
    public static void beginFranchiserDescActivity(Context context, int type, String city) {
        // The caller's type is forwarded unchanged; the city is passed alongside it.
        Intent intent = new Intent(context, FranchiserDescActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_type", type);//0:赞助伙伴 1：城市合伙人 2：区级合伙人  3：副县级合伙人  4：正县级合伙人
        intent.putExtra("city",city);
        context.startActivity(intent);
    }

    /**
     * 加盟--申请界面
     */
    public static void beginFranchiserApplyActivity(Context context, int type) {
        // Fills applyId with 0 and isRenew with false, so this starts a new application.
        beginFranchiserApplyActivity(context,0,type,false);
    }

    /**
     * 加盟--申请界面
     */
    public static void beginFranchiserApplyActivity(Context context, int type, boolean isRenew) {
        // Fills applyId with 0 and keeps the caller's renew flag.
        beginFranchiserApplyActivity(context,0, type, isRenew);
    }

    /**
     * 加盟--申请界面
     */
    public static void beginFranchiserApplyActivity(Context context, int applyId, int type, boolean isRenew) {
        // applyId goes in key_id, type in key_type and the renew flag in key_flag. CLEAR_TOP drops
        // screens stacked above an existing apply screen.
        Intent intent = new Intent(context, FranchiserApplyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_id", applyId);
        intent.putExtra("key_type", type);//0:赞助伙伴 1：城市合伙人
        intent.putExtra("key_flag",isRenew);
        context.startActivity(intent);
    }

    /**
     * 加盟--签约界面
     */
    public static void beginFranchiserSignActivity(Context context, int applyId, int type) {
        // The sign screen gets the application id and type.
        Intent intent = new Intent(context, FranchiserSignActivity.class);
        intent.putExtra("key_id", applyId);
        intent.putExtra("key_type", type);//0:赞助伙伴 1：城市合伙人
        context.startActivity(intent);
    }

    /**
     * 加盟--续费缴费界面
     */
    public static void beginFranchiserSignRenewFeeActivity(Context context, int applyId) {
        // The renew variant of the sign screen sets key_flag true and leaves key_type unset, so
        // the receiver's default type applies.
        Intent intent = new Intent(context, FranchiserSignActivity.class);
        intent.putExtra("key_id", applyId);
        intent.putExtra("key_flag",true);
        context.startActivity(intent);
    }


    public static void beginTakeCashActivity(Context context, int type) {
        // Opens the cash-out screen with the balance kind taken from the caller.
        Intent intent = new Intent(context, TakeCashActivity.class);
        intent.putExtra("key_type", type);//0:钻石 1：红钻 2：优惠券 3：结算
        context.startActivity(intent);
    }

    /**
     * 提现账号管理

     */
    public static void beginCashMgrActivity(Fragment fragment, int request) {
        // The account manager reports its choice back to the fragment under the request code.
        Intent intent = new Intent(fragment.getContext(), CashMgrActivity.class);
        fragment.startActivityForResult(intent, request);
    }

    /**
     * 添加支付宝
     */
    public static void beginCashAddActivity(Context context) {
        // Plain launch of the add-account screen with no extras.
        Intent intent = new Intent(context, CashAddActivity.class);
        context.startActivity(intent);
    }


    /**
     * 提交结果
     * @param context
     * @param type
     * @param name
     * @param account
     * @param money
     */
    public static void beginCashResultActivity(Context context, int type, String name, String account, String money){
        // Extras here use bare keys (type, name, account, money) rather than the shared key_
        // prefix, and money is a String.
        Intent intent = new Intent(context, CashResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.putExtra("account", account);
        intent.putExtra("money", money);
        context.startActivity(intent);
    }

    /**
     * 提现详情
     * @param context
     */
    public static void beginCashRecordActivity(Context context){
        // Plain launch of the cash record screen with no extras.
        Intent intent = new Intent(context, CashRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * 团队信息
     */
    public static void beginTeamInfoActivity(Context context){
        // Plain launch of the team info screen with no extras.
        Intent intent = new Intent(context, TeamInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * 旅游合同
     *
     * @param context
     */
    public static void beginTravelContractActivity(Context context) {
        // Builds the contract address from F.BASE_URL plus a fixed path and shows it inside the
        // app through beginAgentWebX5Activity.
        beginAgentWebX5Activity(context, "旅游合同", F.BASE_URL + "/agreement/travelContract.html");
    }
    /**
     * 商品下单
     */
    public static void beginGoodOrderCreateActivity(Context context, GoodOrderCreateBean bean){
        // Both GoodOrderCreateActivity overloads use the same KEY_BEAN key with different bean
        // types, so the receiver must tell a single-goods order from a cart order by the extra's
        // runtime type.
        Intent intent = new Intent(context, GoodOrderCreateActivity.class);
        intent.putExtra("KEY_BEAN", bean);
        context.startActivity(intent);
    }

    /**
     * 购物车下单
     */
    public static void beginGoodOrderCreateActivity(Context context, OrderShopSubmitBean bean){
        Intent intent = new Intent(context, GoodOrderCreateActivity.class);
        // Cart checkout passes an OrderShopSubmitBean under the same KEY_BEAN key as the
        // single-goods overload.
        intent.putExtra("KEY_BEAN", bean);
        context.startActivity(intent);
    }


    /**
     * 商品订单列表
     */
    public static void beginOrderGoodListActivity(Context context, int index) {
        // The index travels as key_id, as it does for the travel order lists.
        Intent intent = new Intent(context, OrderGoodListActivity.class);
        intent.putExtra("key_id",index);
        context.startActivity(intent);
    }


    /**
     * 商品订单详情
     */
    public static void beginOrderGoodDetailActivity(Context context, int id) {
        // The goods order id is passed as key_id.
        Intent intent = new Intent(context, OrderGoodDetailActivity.class);
        intent.putExtra("key_id",id);
        context.startActivity(intent);
    }

    /**
     * 退货申请
     */
    public static void beginRefundGoodApplyActivity(Context context, int orderId, ArrayList<Integer> goodsIds) {
        // The ArrayList of Integer goes through the Serializable overload of putExtra. This
        // overload sets goodOrderListIds, while the other sets saleServiceId, which lets the
        // receiver tell a new request from an existing after-sale record.
        Intent intent = new Intent(context, RefundGoodApplyActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("goodOrderListIds", goodsIds);
        context.startActivity(intent);
    }
    /**
     * 退货申请
     */
    public static void beginRefundGoodApplyActivity(Context context, int orderId, int saleServerId) {
        // Opens the same apply screen for an existing after-sale record, carried as saleServiceId
        // instead of a goods id list.
        Intent intent = new Intent(context, RefundGoodApplyActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("saleServiceId", saleServerId);
        context.startActivity(intent);
    }

    /**
     * 退货详情
     */
    public static void beginRefundGoodDetailActivity(Context context, int id) {
        // The refund record id is passed as key_id.
        Intent intent = new Intent(context, RefundGoodDetailActivity.class);
        intent.putExtra("key_id", id);
        context.startActivity(intent);
    }

    public static void beginOrderTravelFreeListActivity(Context context, int index) {
        // In this group of travel order helpers, key_id carries different things: a tab index for
        // the lists, an order id for details and refund applications, and a refund record id for
        // refund details.
        Intent intent = new Intent(context, OrderTravelFreeListActivity.class);
        intent.putExtra("key_id", index);
        context.startActivity(intent);
    }

    public static void beginOrderTravelListActivity(Context context, int index) {
        // key_id here is the tab index of the travel order list.
        Intent intent = new Intent(context, OrderTravelListActivity.class);
        intent.putExtra("key_id", index);
        context.startActivity(intent);
    }

    public static void beginOrderTravelDetailActivity(Context context, int orderTravelId) {
        // key_id here is the travel order id.
        Intent intent = new Intent(context, OrderTravelDetailActivity.class);
        intent.putExtra("key_id", orderTravelId);
        context.startActivity(intent);
    }

    public static void beginRefundTravelApplyActivity(Context context, int orderTravelId) {
        // key_id carries the order id for which a refund is requested.
        Intent intent = new Intent(context, RefundTravelApplyActivity.class);
        intent.putExtra("key_id", orderTravelId);
        context.startActivity(intent);
    }

    public static void beginRefundTravelFreeDetailActivity(Context context, int refundDetailId) {
        // key_id here is a refund record id, not an order id.
        Intent intent = new Intent(context, RefundTravelFreeDetailActivity.class);
        intent.putExtra("key_id", refundDetailId);
        context.startActivity(intent);
    }

    public static void beginRefundTravelFreeApplyActivity(Context context, int orderId) {
        // key_id carries the free-travel order id.
        Intent intent = new Intent(context, RefundTravelFreeApplyActivity.class);
        intent.putExtra("key_id", orderId);
        context.startActivity(intent);
    }

    public static void beginRefundTravelDetailActivity(Context context, int refundDetailId) {
        // key_id holds the refund record id.
        Intent intent = new Intent(context, RefundTravelDetailActivity.class);
        intent.putExtra("key_id", refundDetailId);
        context.startActivity(intent);
    }

    public static void beginOrderTravelFreeDetailActivity(Context context, int orderId) {
        // key_id holds the free-travel order id.
        Intent intent = new Intent(context, OrderTravelFreeDetailActivity.class);
        intent.putExtra("key_id", orderId);
        context.startActivity(intent);
    }

    public static void beginDialogGoodsNumActivity(Fragment fragment, int requestCode, int type) {
        // The int type is put under key_id, and the result returns to the fragment under
        // requestCode.
        Intent intent = new Intent(fragment.getContext(), DialogGoodsNumActivity.class);
        intent.putExtra("key_id", type);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void beginDialogGoodsNumActivity(Context context, int type, BaseModel goodsDetailVO, DialogGoodsNumActivity.GoodNumDialogListener listener) {
        // The listener reaches the dialog through a static field rather than the intent, so it
        // must be assigned before startActivity. It stays referenced until the next call
        // overwrites it. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the dialog.
        DialogGoodsNumActivity.listener = listener;
        Intent intent = new Intent(context, DialogGoodsNumActivity.class);
        intent.putExtra("key_id", type);
        intent.putExtra("KEY_BEAN", goodsDetailVO);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void beginChoiceCityActivity(Context context) {
        // Context launch with no extras, so ChoiceCityActivity uses its defaults for needAll and
        // amapLoc.
        Intent intent = new Intent(context, ChoiceCityActivity.class);
        context.startActivity(intent);
    }

    public static void beginChoiceAmapCityActivity(Fragment fragment, int requestCode) {
        // needAll false and amapLoc true configure the picker, and the chosen city returns to the
        // fragment under requestCode.
        Intent intent = new Intent(fragment.getContext(), ChoiceCityActivity.class);
        intent.putExtra("needAll",false);
        intent.putExtra("amapLoc",true);
        fragment.startActivityForResult(intent,requestCode);
    }

    public static void beginChoiceCityActivity(Fragment fragment, boolean isOnlyOpen, int requestCode) {
        // Delegates to beginChoiceAmapCityActivity with the same request code.
        beginChoiceAmapCityActivity(fragment,requestCode);
    }


    public static void beginScoreRuleActivity(Context activity) {
        // Opens IntegralActivity, the screen this helper uses for the points rules.
        Intent in = new Intent(activity, IntegralActivity.class);
        activity.startActivity(in);
    }

    /**
     * 【直接】调用系统打电话的界面，可修改号码
     */
    public static void beginCallPhoneDialActivity(Context context,String phone){
        // A null or empty number returns silently. ACTION_DIAL only fills the dialer with the tel:
        // URI, so it needs no CALL_PHONE permission and the user can edit the number before
        // calling.
        if (TextUtils.isEmpty(phone)){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * 构建系统直接打电话的 Intent，需要 必要权限CALL_PHONE
     */
    public static void beginCallPhoneActivity(Context context,String phone){
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
    }

    /**
     * 推广分享
     */
    public static void beginShareSpreadActivity(Context context, int id, int shareType) {
        // Logged-out users are sent to login and the share screen is not opened, the same gate as
        // beginReportActivity.
        if (!AccountUtil.getInstance().hasLogin()) {
            beginLogin(context);
            return;
        }

        Intent intent = new Intent(context, ShareSpreadActivity.class);
        // The content id goes in key_id and the share kind in key_type.
        intent.putExtra("key_id", id);
        intent.putExtra("key_type", shareType);
        context.startActivity(intent);

    }

    /**
     * 转到App 系统设置
     */
    public static void beginSelfSetting(Context context) {

        Intent i = new Intent();
        // NEW_TASK is required when the context is not an Activity, for example an application
        // context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // On API 9 and later, this opens the system's application details page for this app,
            // identified by a package: URI built from the context's own package name.
            i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            i.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            i.setAction(Intent.ACTION_VIEW);
            i.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            i.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(i);
    }

    /**
     * 定制游列表
     */
    public static void beginTravelCustomListActivity(Context activity) {
        // Plain launch of the custom travel list with no extras.
        Intent in = new Intent(activity, TravelCustomListActivity.class);
        activity.startActivity(in);
    }

    /**
     * 发布入口模糊背景页
     */
    public static void beginPublishBlurActivity(Context activity, Bitmap bitmap) {
        // The bitmap is handed over through a static field because it is not put in the intent. It
        // must be set before the activity starts, and it stays referenced until the next call
        // replaces it.
        PublishBlurActivity.bitmap = bitmap;
        Intent in = new Intent(activity, PublishBlurActivity.class);
        activity.startActivity(in);
    }

    /**
     * 客服中心
     */
    public static void beginCallCenterActivity(Context activity) {
        // Plain launch of the customer service screen with no extras.
        Intent in = new Intent(activity, CallCenterActivity.class);
        activity.startActivity(in);
    }

    /**
     * 关联活动 活动
     */
    public static void beginActLinkedActivity(Fragment fragment, TravelsParam bean, int requestCode) {
        // The current activity selection goes in as KEY_BEAN, and the picked activity returns to
        // the fragment under requestCode.
        Intent in = new Intent(fragment.getContext(), ActLinkedActivity.class);
        in.putExtra("KEY_BEAN",bean);
        fragment.startActivityForResult(in,requestCode);
    }

    public static void beginTopicListActivity(Fragment fragment, TopicsParam bean, int requestCode) {
        // Same result pattern as the linked-activity picker, carrying a TopicsParam instead of a
        // TravelsParam.
        Intent in = new Intent(fragment.getContext(), TopicListActivity.class);
        in.putExtra("KEY_BEAN",bean);
        fragment.startActivityForResult(in,requestCode);
    }
    /**
     * 扩展标签
     */
    public static void beginTopicExpandActivity(Context activity, int type) {
        // The type is stored under key_id.
        Intent in = new Intent(activity, TopicExpandActivity.class);
        in.putExtra("key_id",type);
        activity.startActivity(in);
    }

    /**
     * 地图选点
     */
    public static void beginMapLbsActivity(Fragment fragment, int requestCode) {
        // key_flag true is passed to the map picker, and the chosen location returns to the
        // fragment under requestCode.
        Intent intent = new Intent(fragment.getContext(), MapLbsActivity.class);
        intent.putExtra("key_flag",true);
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * 购物车
     */
    public static void beginShoppingCartActivity(Context activity,QrCodeBean bean) {
        // CLEAR_TOP returns to an existing cart by finishing the screens above it. Unlike the
        // other QrCodeBean entry points, no recommender-code check runs here, so any bean,
        // including null, is forwarded.
        Intent in = new Intent(activity, ShoppingCartActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("key_flag",true);
        in.putExtra("KEY_BEAN",bean);
        activity.startActivity(in);
    }

    /**
     * 支付宝账号
     */
    public static void beginAliPayAccountActivity(Fragment fragment, int requestCode, String account,String name) {
        // The account and name are prefilled in the Alipay account screen, and the edited values
        // return to the fragment under requestCode.
        Intent in = new Intent(fragment.getContext(), AliPayAccountActivity.class);
        in.putExtra("account",account);
        in.putExtra("name",name);
        fragment.startActivityForResult(in,requestCode);
    }

    public static void beginUmengMessageActivity(Context activity) {
    }

    public static void beginPublishActivity(Context activity) {
    }
}
