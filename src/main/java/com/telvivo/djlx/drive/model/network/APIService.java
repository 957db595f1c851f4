/*
 * Declares the backend HTTP endpoints the app calls, as a Retrofit interface whose implementation
 * Retrofit generates at runtime from the annotations. Each method takes one string map. POST
 * methods marked form-encoded send its entries as the form body, and GET methods append them as
 * query parameters. Each method returns an unexecuted Call that does nothing until execute or
 * enqueue, and the reply is parsed into ApiResponseBody: typed with a bean where a payload shape
 * is declared, raw otherwise. Paths that start with a slash replace any path in the base URL, so
 * the /djlx and /shopMetal groups share one host.
 */
package com.telvivo.djlx.drive.model.network;

import com.telvivo.base.lib.model.LoginTokenVo;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.djlx.drive.model.bean.ActivityCollectVo;
import com.telvivo.djlx.drive.model.bean.ActivitySearchVo;
import com.telvivo.djlx.drive.model.bean.ActivityTypeVo;
import com.telvivo.djlx.drive.model.bean.AddGoodOrderVo;
import com.telvivo.djlx.drive.model.bean.AddTravelOrderVo;
import com.telvivo.djlx.drive.model.bean.AddressListVO;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.AdvertisementVo;
import com.telvivo.djlx.drive.model.bean.AreaVo;
import com.telvivo.djlx.drive.model.bean.ArticleDetailVo;
import com.telvivo.djlx.drive.model.bean.BannerVO;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.bean.BusinessMessageListVo;
import com.telvivo.djlx.drive.model.bean.BusinessMessageVo;
import com.telvivo.djlx.drive.model.bean.CartAddVO;
import com.telvivo.djlx.drive.model.bean.CartGoodVO;
import com.telvivo.djlx.drive.model.bean.CartListVO;
import com.telvivo.djlx.drive.model.bean.CartShopVO;
import com.telvivo.djlx.drive.model.bean.CashOutInfoVo;
import com.telvivo.djlx.drive.model.bean.CashRecordListVo;
import com.telvivo.djlx.drive.model.bean.ChangeUserTypeVo;
import com.telvivo.djlx.drive.model.bean.CityVo;
import com.telvivo.djlx.drive.model.bean.CollectListVo;
import com.telvivo.djlx.drive.model.bean.CommentCntVo;
import com.telvivo.djlx.drive.model.bean.CommentListVo;
import com.telvivo.djlx.drive.model.bean.DictionaryVo;
import com.telvivo.djlx.drive.model.bean.GoodDetailVo;
import com.telvivo.djlx.drive.model.bean.GoodListVo;
import com.telvivo.djlx.drive.model.bean.GoodOrderInfoVo;
import com.telvivo.djlx.drive.model.bean.GoodOrderListVo;
import com.telvivo.djlx.drive.model.bean.GoodSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.model.bean.GoodsCategoryVo;
import com.telvivo.djlx.drive.model.bean.GoodsSkuVo;
import com.telvivo.djlx.drive.model.bean.HotSearchVo;
import com.telvivo.djlx.drive.model.bean.HuanXinUserVo;
import com.telvivo.djlx.drive.model.bean.IndexGoodsListVo;
import com.telvivo.djlx.drive.model.bean.IsFirstLoginVo;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.JudgeIsApplyVo;
import com.telvivo.djlx.drive.model.bean.LeaderDetailVo;
import com.telvivo.djlx.drive.model.bean.LeaderListVo;
import com.telvivo.djlx.drive.model.bean.LeaderNotesListVo;
import com.telvivo.djlx.drive.model.bean.LeaderRoutesListVo;
import com.telvivo.djlx.drive.model.bean.LeaderTravelListVo;
import com.telvivo.djlx.drive.model.bean.OpenCityVo;
import com.telvivo.djlx.drive.model.bean.OrderCommissionListVo;
import com.telvivo.djlx.drive.model.bean.ParticipateFeeVo;
import com.telvivo.djlx.drive.model.bean.PartnerActivitiesVo;
import com.telvivo.djlx.drive.model.bean.PartnerApplyDetailVo;
import com.telvivo.djlx.drive.model.bean.PartnerApplyVo;
import com.telvivo.djlx.drive.model.bean.PartnerGoodsListVo;
import com.telvivo.djlx.drive.model.bean.PartnerInfoVo;
import com.telvivo.djlx.drive.model.bean.PartnerListVo;
import com.telvivo.djlx.drive.model.bean.PartnerTravelNotesVo;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.bean.PayAccountVo;
import com.telvivo.djlx.drive.model.bean.RespIndexTravelNotes;
import com.telvivo.djlx.drive.model.bean.SaleOrderListVo;
import com.telvivo.djlx.drive.model.bean.SaleRecordListVo;
import com.telvivo.djlx.drive.model.bean.ScoreRuleVo;
import com.telvivo.djlx.drive.model.bean.ScoreVo;
import com.telvivo.djlx.drive.model.bean.SkuDetailVO;
import com.telvivo.djlx.drive.model.bean.SystemMessageListVo;
import com.telvivo.djlx.drive.model.bean.ThreeLgnVo;
import com.telvivo.djlx.drive.model.bean.TopicDetailVo;
import com.telvivo.djlx.drive.model.bean.TopicVo;
import com.telvivo.djlx.drive.model.bean.TravelCustomListVo;
import com.telvivo.djlx.drive.model.bean.TravelDetailVo;
import com.telvivo.djlx.drive.model.bean.TravelFreeOrderListVo;
import com.telvivo.djlx.drive.model.bean.TravelLinkedVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteCommentVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.TravelNotesListVo;
import com.telvivo.djlx.drive.model.bean.TravelOrderInfoVo;
import com.telvivo.djlx.drive.model.bean.TravelOrderListVo;
import com.telvivo.djlx.drive.model.bean.TravelRefundInfoVo;
import com.telvivo.djlx.drive.model.bean.TravelSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.bean.UserMsgVo;
import com.telvivo.djlx.drive.model.bean.UserPayOrderVo;
import com.telvivo.djlx.drive.model.bean.UserScoreListVo;
import com.telvivo.djlx.drive.model.bean.UserTeamListVo;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Holds no state and no default methods, so every request is built fresh by the Retrofit proxy
 * from the arguments of that call alone. A returned Call can be executed only once, so a retry
 * needs clone(). For both FieldMap and QueryMap, Retrofit rejects a null map, or a null key or
 * value inside it, with IllegalArgumentException when the request is built. Callers must therefore
 * leave absent parameters out of the map rather than put null.
 */
public interface APIService {

    /**
     * ApiResponseBody is used here without a type argument, so the reply reaches the caller as the
     * wrapper with an untyped payload; only its status fields are reliably usable.
     */
    @FormUrlEncoded
    @POST("/djlx/app/app_sendShortMessageVerCode")
        //验证码短信发送
    Call<ApiResponseBody> app_sendVerificationCode(@FieldMap Map<String, String> map);

    /**
     * Unlike the code-sending calls, this one parses the payload into LoginTokenVo, so the caller
     * reads the session token straight from this reply.
     */
    @FormUrlEncoded
    @POST("/djlx/app/app_registerByPhone")
        //注册
    Call<ApiResponseBody<LoginTokenVo>> app_registerByPhone(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/app_loginByPassword")
        //密码登录
    Call<ApiResponseBody<LoginTokenVo>> app_login(@FieldMap Map<String, String> map);

    /**
     * Also declares LoginTokenVo as its payload, so a successful password reset hands back a token
     * the same way the login calls do.
     */
    @FormUrlEncoded
    @POST("/djlx/app/app_forgetPassword")
        // 忘记密码
    Call<ApiResponseBody<LoginTokenVo>> app_forgetPassword(@FieldMap Map<String, String> map);

    /**
     * Shares LoginTokenVo with app_login and app_registerByPhone, so one token-handling path on
     * the caller side can serve all three replies.
     */
    @FormUrlEncoded
    @POST("/djlx/app/app_loginByCode")
        // 验证码登录
    Call<ApiResponseBody<LoginTokenVo>> app_loginByCode(@FieldMap Map<String, String> map);

    /**
     * Posts to a different path from app_sendVerificationCode, and like it declares no payload
     * type.
     */
    @FormUrlEncoded
    @POST("/djlx/app/app_sendCaptchaVerCode")
    Call<ApiResponseBody> app_sendCaptchaVerCode(@FieldMap Map<String, String> map);

    /**
     * Returns LoginTokenVo rather than a raw body, so a successful code check yields a token and
     * not just a status.
     */
    @FormUrlEncoded
    @POST("/djlx/app/app_validateCode")
    Call<ApiResponseBody<LoginTokenVo>> app_validateCode(@FieldMap Map<String, String> map);

    /**
     * This is the one path here without a leading slash, so Retrofit resolves it against the base
     * URL's own path rather than the host root. If the base URL does not end in a slash, its last
     * segment is replaced. Its payload type, BaseInfoVo, matches getBaseInfo, which is a GET under
     * /djlx/app.
     */
    @FormUrlEncoded
        //获取用户基本信息
    @POST("app_getBaseInfo.do")
    Call<ApiResponseBody<BaseInfoVo>> app_getBaseInfo(@FieldMap Map<String, String> map);

    /**
     * Uses the /shopMetal/app/user root instead of /djlx/app. Because it starts with a slash it
     * still goes to the base URL's host. It yields CartAddVO, while user_addGoodsCart under /djlx
     * returns a raw body.
     */
    @FormUrlEncoded
    @POST("/shopMetal/app/user/add_cart")
    Call<ApiResponseBody<CartAddVO>> add_cart(@FieldMap Map<String, String> map);

    /**
     * Declares no payload type, so after adding an address the caller must fetch the list again to
     * see the stored entry.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_addUserReceiveAddress")
    Call<ApiResponseBody> user_addUserReceiveAddress(@FieldMap Map<String, String> map);

    //获取收货地址列表
    @FormUrlEncoded
    @POST("/djlx/app/user_findUserAddressList")
    Call<ApiResponseBody<AddressListVO>> address_list(@FieldMap Map<String, String> map);

    //修改个人信息
    @FormUrlEncoded
    @POST("/djlx/app/user_editUserInfo")
    Call<ApiResponseBody> user_editUserInfo(@FieldMap Map<String, String> map);

    //获取个人信息 个人账户
    @FormUrlEncoded
    @POST("/djlx/app/user_getEditUserInfo")
    Call<ApiResponseBody<UserInfoBean>> user_getPersonInfo(@FieldMap Map<String, String> map);

    /**
     * Posts to the same path as user_getPersonInfo but without a payload type, so the same reply
     * is parsed only into the wrapper and its data stays untyped for the caller.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getEditUserInfo")
    Call<ApiResponseBody> user_getPersonInfo2(@FieldMap Map<String, String> map);

    //获取个人信息 合伙人
    @FormUrlEncoded
    @POST("/djlx/app/user_getPartnerUserInfo")
    Call<ApiResponseBody<UserInfoBean>> user_getPartnerUserInfo(@FieldMap Map<String, String> map);

    //获取首页banner
    @FormUrlEncoded
    @POST("/djlx/app/getBanner")
    Call<ApiResponseBody<List<BannerVO>>> getBanner(@FieldMap Map<String, String> map);

    /**
     * A GET with a QueryMap, so the map entries are appended to the URL as query parameters,
     * URL-encoded by Retrofit; an empty map sends the bare path.
     */
    @GET("/djlx/app/getPlatformHotline")
        // 获取客服热线
    Call<ApiResponseBody> getPlatformHotline(@QueryMap Map<String, String> map);

    /**
     * The declared List<TopicVo> type reaches the converter with its full generic shape, so the
     * payload becomes a list of TopicVo beans rather than generic maps.
     */
    @GET("/djlx/app/getTopicList")
        //首页话题
    Call<ApiResponseBody<List<TopicVo>>> getTopicList(@QueryMap Map<String, String> map);

    @GET("/djlx/app/getHotSearch")
        //热搜接口
    Call<ApiResponseBody<List<HotSearchVo>>> getHotSearch(@QueryMap Map<String, String> map);

    /**
     * The payload is parsed into a single AdvertisementVo, not a list.
     */
    @GET("/djlx/app/getAdvertisement")
        //开屏广告
    Call<ApiResponseBody<AdvertisementVo>> getAdvertisement(@QueryMap Map<String, String> map);

    /**
     * Same path and method as getAdvertisement, but declared without a payload type, so the
     * identical reply comes back untyped.
     */
    @GET("/djlx/app/getAdvertisement")
        //开屏广告
    Call<ApiResponseBody> getAdvertisement2(@QueryMap Map<String, String> map);

    /**
     * Another /shopMetal endpoint; its CartListVO payload differs from the List<CartShopVO>
     * returned by user_getGoodsCartList under /djlx.
     */
    @FormUrlEncoded
    @POST("/shopMetal/app/user/cart_list")
        //获取购物车列表
    Call<ApiResponseBody<CartListVO>> cart_list(@FieldMap Map<String, String> map);

    /**
     * Reads a single SKU from the /shopMetal root into SkuDetailVO, separate from the goods detail
     * call under /djlx, which yields GoodDetailVo.
     */
    @FormUrlEncoded
    @POST("/shopMetal/app/user/good_sku_detail")
        //商品详情
    Call<ApiResponseBody<SkuDetailVO>> good_sku_detail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_cancelPartner")
        //注销合伙人
    Call<ApiResponseBody> user_cancelPartner(@FieldMap Map<String, String> map);

    /**
     * The method name and the server path differ (del_address posts to
     * user_deleteUserReceiveAddress), so search by path when tracing server logs.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_deleteUserReceiveAddress")
    Call<ApiResponseBody> del_address(@FieldMap Map<String, String> map);

    /**
     * Declares no payload type, so the caller learns of success only from the wrapper status and
     * must reload addresses to see the new default.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_updateUserdefaultReceiveAddress")
    Call<ApiResponseBody> user_updateUserdefaultReceiveAddress(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_changePhone")
        //修改手机号
    Call<ApiResponseBody> user_changePhone(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_renewPartner")
        // 续费
    Call<ApiResponseBody> user_renewPartner(@FieldMap Map<String, String> map);

    /**
     * Parses the payload into UserCentreVo; the partner-side centre uses user_getPartnerUserCentre
     * with PartnerUserCentreVo instead.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getUserCentre")
        //玩家中心
    Call<ApiResponseBody<UserCentreVo>> user_getUserCentre(@FieldMap Map<String, String> map);

    /**
     * A GET whose reply carries a single ParticipateFeeVo.
     */
    @GET("/djlx/app/getParticipateFee")
        //获取入驻费
    Call<ApiResponseBody<ParticipateFeeVo>> getParticipateFee(@QueryMap Map<String, String> map);

    /**
     * The payload is a list of ThreeLgnVo, one element per entry the server returns; it is paired
     * with the bind and unbind posts that follow.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_findThreeList")
        //获取三方登录
    Call<ApiResponseBody<List<ThreeLgnVo>>> user_findThreeList(@FieldMap Map<String, String> map);

    /**
     * The method name user_bindThree differs from the path user_bindThreeAccount, while the unbind
     * call keeps name and path the same.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_bindThreeAccount")
        //微信绑定接口
    Call<ApiResponseBody> user_bindThree(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_unbindThree")
        //微信解绑定接口
    Call<ApiResponseBody> user_unbindThree(@FieldMap Map<String, String> map);

    /**
     * Returns UserPayOrderVo, the only payment-specific payload type declared in this interface.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_payOrder")
        //支付
    Call<ApiResponseBody<UserPayOrderVo>> user_payOrder(@FieldMap Map<String, String> map);

    /**
     * Posts to user_modifyMyFocusArea, while the next method posts to user_addAreaFocus; both
     * share the same descriptive comment but reach different server handlers.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_modifyMyFocusArea")
        //设置焦点区域
    Call<ApiResponseBody> user_modifyMyFocusArea(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_addAreaFocus")
        //设置焦点区域
    Call<ApiResponseBody> user_addAreaFocus(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_addLabelFocus")
        //添加关注标签
    Call<ApiResponseBody> user_addLabelFocus(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_modifyPushSetting")
        //消息设置
    Call<ApiResponseBody> user_modifyPushSetting(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getSystemMessageList")
        //系统消息
    Call<ApiResponseBody<SystemMessageListVo>> user_getSystemMessageList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getBusinessMessageList")
        //业务消息
    Call<ApiResponseBody<BusinessMessageListVo>> user_getBusinessMessageList(@FieldMap Map<String, String> map);

    /**
     * Declares no payload type; any count the server returns has to be read from the untyped
     * wrapper.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_updateMessageAllRead")
        //设置消息已读
    Call<ApiResponseBody> user_updateMessageAllRead(@FieldMap Map<String, String> map);

    /**
     * Returns a list of PayAccountVo and pairs with user_addAliPayAccount and
     * user_deleteAliPayAccount further down, which both return raw bodies.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_findAliPayAccountList")
        //支付宝账号管理
    Call<ApiResponseBody<List<PayAccountVo>>> user_findAliPayAccountList(@FieldMap Map<String, String> map);

    /**
     * The method name user_cash differs from its path user_doCashOut; available amounts come from
     * user_getCashOutInfo, which returns CashOutInfoVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_doCashOut")
        //提现
    Call<ApiResponseBody> user_cash(@FieldMap Map<String, String> map);

    /**
     * Returns LoginTokenVo, so a password change hands the caller a token in the reply, like the
     * login endpoints.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_editLoginPassword")
        //修改登录密码
    Call<ApiResponseBody<LoginTokenVo>> user_editLoginPassword(@FieldMap Map<String, String> map);

    /**
     * Its payload type RespIndexTravelNotes follows a different naming pattern from the other Vo
     * beans; the list form of notes is TravelNotesListVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_indexTravelNotes")
        //首页旅游攻略
    Call<ApiResponseBody<RespIndexTravelNotes>> user_indexTravelNotes(@FieldMap Map<String, String> map);

    /**
     * Returns a plain List<GoodVo>, while getIndexGoodsList returns a wrapping IndexGoodsListVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_indexGoods")
        //首页商品
    Call<ApiResponseBody<List<GoodVo>>> user_indexGoods(@FieldMap Map<String, String> map);

    /**
     * A GET returning List<CityVo>; getOpenCity further down returns a single OpenCityVo object
     * instead of a list.
     */
    @GET("/djlx/app/getAllCity")
        //获取城市
    Call<ApiResponseBody<List<CityVo>>> getAllCity(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/getIndexGoodsList")
        //获取商品
    Call<ApiResponseBody<IndexGoodsListVo>> getIndexGoodsList(@FieldMap Map<String, String> map);

    /**
     * A GET with a raw body, so it works purely as a counter call whose reply data is not typed.
     */
    @GET("/djlx/app/countFWBReadCnt")
        //统计阅读量接口
    Call<ApiResponseBody> countFWBReadCnt(@QueryMap Map<String, String> map);

    /**
     * Returns List<TravelVo>, unlike user_findCollectArticleUpdateList, which wraps its results in
     * CollectListVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getArticle")
        //收藏文章
    Call<ApiResponseBody<List<TravelVo>>> user_getArticle(@FieldMap Map<String, String> map);

    /**
     * The first of three like toggles: this one posts to user_likeArticleUpdateOrCancel, and the
     * next two post to the comment and comment-reply variants. The Java method names match their
     * paths, so choose by target type.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_likeArticleUpdateOrCancel")
        //点赞接口
    Call<ApiResponseBody> user_likeArticleUpdateOrCancel(@FieldMap Map<String, String> map);

    /**
     * Targets comments on an article, as the path shows; it carries no payload type, so the new
     * state comes only from the wrapper status.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_likeArticleUpdateCommentOrCancel")
        //点赞接口
    Call<ApiResponseBody> user_likeArticleUpdateCommentOrCancel(@FieldMap Map<String, String> map);

    /**
     * Targets replies to comments; like its siblings it sends a single form-encoded POST and
     * declares no payload.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_likeArticleUpdateCommentReplyOrCancel")
        //点赞接口
    Call<ApiResponseBody> user_likeArticleUpdateCommentReplyOrCancel(@FieldMap Map<String, String> map);

    /**
     * A toggle that shares the OrCancel suffix with the like endpoints and likewise returns a raw
     * body.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_collectArticleUpdateOrCancel")
        //收藏接口
    Call<ApiResponseBody> user_collectArticleUpdateOrCancel(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_setArticleUpdateVisible")
        //设置文章隐私
    Call<ApiResponseBody> user_setArticleUpdateVisible(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_findCollectArticleUpdateList")
        //收藏文章
    Call<ApiResponseBody<CollectListVo>> user_findCollectArticleUpdateList(@FieldMap Map<String, String> map);

    /**
     * Returns TravelNoteVo for one note; its comments come from user_getTravelNoteComment as
     * TravelNoteCommentVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_travelNotesDetail")
        //攻略详情
    Call<ApiResponseBody<TravelNoteVo>> user_travelNotesDetail(@FieldMap Map<String, String> map);

    /**
     * Posting a comment returns a raw body, so the caller reloads the comment list to show it.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_doTravelNoteComment")
        //评论
    Call<ApiResponseBody> user_doTravelNoteComment(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getTravelNoteComment")
        //评论列表
    Call<ApiResponseBody<TravelNoteCommentVo>> user_getTravelNoteComment(@FieldMap Map<String, String> map);

    /**
     * A raw-body reply endpoint, separate in path from user_doTravelNoteComment.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_reply")
        //回复
    Call<ApiResponseBody> user_reply(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getTravelNotesList")
        //我的攻略
    Call<ApiResponseBody<TravelNotesListVo>> user_getTravelNotesList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getLeaderNotes")
        //玩家攻略
    Call<ApiResponseBody<LeaderNotesListVo>> user_getLeaderNotes(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getLeaderRoutes")
        //玩家路线
    Call<ApiResponseBody<LeaderRoutesListVo>> user_getLeaderRoutes(@FieldMap Map<String, String> map);

    /**
     * Returns UserScoreListVo for the score entries, while the next method posts to
     * user_getUserTotalScore and returns a raw body for the total.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getUserScoreList")
        //我的积分
    Call<ApiResponseBody<UserScoreListVo>> user_getUserScoreList(@FieldMap Map<String, String> map);

    /**
     * Shares its descriptive comment with user_getUserScoreList but has a different path, and
     * leaves the payload untyped.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getUserTotalScore")
        //我的积分
    Call<ApiResponseBody> user_getUserTotalScore(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getUserTeamInfo")
        //玩家战队
    Call<ApiResponseBody<UserTeamListVo>> user_getUserTeamInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getGoodsOrderList")
        //商品订单列表
    Call<ApiResponseBody<GoodOrderListVo>> user_getGoodsOrderList(@FieldMap Map<String, String> map);

    /**
     * One order's detail parsed into GoodOrderInfoVo; the after-sale detail of a goods order comes
     * separately as GoodSaleServiceInfoVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getGoodsOrderInfo")
        //商品订单详情
    Call<ApiResponseBody<GoodOrderInfoVo>> user_getGoodsOrderInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getGoodsOrderSaleServiceInfo")
        //商品售后详情
    Call<ApiResponseBody<GoodSaleServiceInfoVo>> user_getGoodsOrderSaleServiceInfo(@FieldMap Map<String, String> map);

    /**
     * Both this goods endpoint and the next activity endpoint parse into SaleOrderListVo, so one
     * list adapter can consume either reply.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getSaleServiceGoodsOrderList")
        //申请售后的订单列表
    Call<ApiResponseBody<SaleOrderListVo>> user_getSaleServiceGoodsOrderList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getSaleServiceActivityOrderList")
        //申请售后的订单列表
    Call<ApiResponseBody<SaleOrderListVo>> user_getSaleServiceActivityOrderList(@FieldMap Map<String, String> map);

    /**
     * Parsed into TravelRefundInfoVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getSaleServiceNeedInfo")
        //申请售后所需信息
    Call<ApiResponseBody<TravelRefundInfoVo>> user_getSaleServiceNeedInfo(@FieldMap Map<String, String> map);

    /**
     * The cart is split across two calls: this one returns shops as List<CartShopVO>, and
     * user_getInvalidGoodsCartList returns List<CartGoodVO>. Rendering the full cart needs both.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getGoodsCartList")
        //获取商品有效购物车
    Call<ApiResponseBody<List<CartShopVO>>> user_getGoodsCartList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_deleteGoodsCart")
        //删除购物车
    Call<ApiResponseBody> user_deleteGoodsCart(@FieldMap Map<String, String> map);

    /**
     * This and user_collectGoods share GoodListVo as payload, so one list view can consume either
     * reply.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getGoodsList")
        //获取商品列表
    Call<ApiResponseBody<GoodListVo>> user_getGoodsList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_collectGoods")
        //获取收藏的商品
    Call<ApiResponseBody<GoodListVo>> user_collectGoods(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getInvalidGoodsCartList")
        //获取无效购物车商品
    Call<ApiResponseBody<List<CartGoodVO>>> user_getInvalidGoodsCartList(@FieldMap Map<String, String> map);

    /**
     * Counts come back as CommentCntVo; user_activityCommentCnt reuses the same type for
     * activities.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getGoodsCommentCnt")
        //获取商品评论数量
    Call<ApiResponseBody<CommentCntVo>> user_getGoodsCommentCnt(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_goodsCommentList")
        //商品评论列表
    Call<ApiResponseBody<CommentListVo>> user_goodsCommentList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_goodsDetail")
        //商品详情
    Call<ApiResponseBody<GoodDetailVo>> user_goodsDetail(@FieldMap Map<String, String> map);

    /**
     * Add, update and reduce on the /djlx cart each return a raw body, so the caller reloads the
     * cart to see new quantities.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_addGoodsCart")
        //添加购物车
    Call<ApiResponseBody> user_addGoodsCart(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_updateGoodsCart")
        //修改购物车
    Call<ApiResponseBody> user_updateGoodsCart(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_reduceGoodsCart")
        //减购物车
    Call<ApiResponseBody> user_reduceGoodsCart(@FieldMap Map<String, String> map);

    /**
     * Parses the payload into AddGoodOrderVo; user_addActivityOrder returns AddTravelOrderVo for
     * activity orders.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_addGoodsOrder")
        //生成商品订单
    Call<ApiResponseBody<AddGoodOrderVo>> user_addGoodsOrder(@FieldMap Map<String, String> map);

    /**
     * Submitting after-sale for goods and for activities uses two paths, and both return raw
     * bodies.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_doSaleServiceGoodsOrder")
        //申请售后商品订单
    Call<ApiResponseBody> user_doSaleServiceGoodsOrder(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_doSaleServiceActivityOrder")
        //申请售后活动订单
    Call<ApiResponseBody> user_doSaleServiceActivityOrder(@FieldMap Map<String, String> map);

    /**
     * Returns a raw body; the caller must act on the wrapper status before clearing local session
     * data.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_userDestroy")
        //用户注销
    Call<ApiResponseBody> user_userDestroy(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_logout")
        //退出登录
    Call<ApiResponseBody> user_logout(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_cancelGoodsOrder")
        //取消商品订单
    Call<ApiResponseBody> user_cancelGoodsOrder(@FieldMap Map<String, String> map);

    /**
     * Posts to user_addGoodsOrderPostNum and declares no payload type.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_addGoodsOrderPostNum")
        //填写物流单号
    Call<ApiResponseBody> user_addGoodsOrderPostNum(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_doConfirmGoodsOrder")
        //确认收货
    Call<ApiResponseBody> user_doConfirmGoodsOrder(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_deleteGoodsOrder")
        //删除商品订单
    Call<ApiResponseBody> user_deleteGoodsOrder(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_doGoodsComment")
        //评论商品
    Call<ApiResponseBody> user_doGoodsComment(@FieldMap Map<String, String> map);

    /**
     * Returns PartnerApplyVo, while the detail of an application comes from
     * user_partnerApplyDetail as PartnerApplyDetailVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_partnerApply")
        //申请合伙人
    Call<ApiResponseBody<PartnerApplyVo>> user_partnerApply(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_partnerApplyDetail")
        //申请合伙人详情
    Call<ApiResponseBody<PartnerApplyDetailVo>> user_partnerApplyDetail(@FieldMap Map<String, String> map);

    /**
     * Returns ActivitySearchVo; user_addStatisticHotSearch posts search statistics separately.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_activitySearch")
        //活动搜索
    Call<ApiResponseBody<ActivitySearchVo>> user_activitySearch(@FieldMap Map<String, String> map);

    /**
     * A GET returning TravelLinkedVo; the next method reuses the same type, so one adapter can
     * render both lists.
     */
    @GET("/djlx/app/user_getAllActivityList")
        //所有活动
    Call<ApiResponseBody<TravelLinkedVo>> user_getAllActivityList(@QueryMap Map<String, String> map);

    @GET("/djlx/app/user_getMyJoinActivityList")
        //我参加过的活动
    Call<ApiResponseBody<TravelLinkedVo>> user_getMyJoinActivityList(@QueryMap Map<String, String> map);

    /**
     * Shares TravelFreeOrderListVo with user_myFreeActivityOrderList, so both replies parse into
     * the same bean.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_mySaleServiceFreeActivityOrderList")
        //免费活动售后列表
    Call<ApiResponseBody<TravelFreeOrderListVo>> user_mySaleServiceFreeActivityOrderList(@FieldMap Map<String, String> map);

    /**
     * Cancelling after-sale for activities and for goods goes to two paths, and both return raw
     * bodies.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_cancelSaleServiceActivity")
        //取消活动售后
    Call<ApiResponseBody> user_cancelSaleServiceActivity(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_cancelSaleServiceGoods")
        //取消商品售后
    Call<ApiResponseBody> user_cancelSaleServiceGoods(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_myFreeActivityOrderList")
        //在线免费活动
    Call<ApiResponseBody<TravelFreeOrderListVo>> user_myFreeActivityOrderList(@FieldMap Map<String, String> map);

    /**
     * Parsed into TravelCustomListVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_myAdvanceActivityList")
        //活动定制
    Call<ApiResponseBody<TravelCustomListVo>> user_myAdvanceActivityList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_addActivityOrder")
        //生成活动订单
    Call<ApiResponseBody<AddTravelOrderVo>> user_addActivityOrder(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getActivityOrderInfo")
        //活动订单详情
    Call<ApiResponseBody<TravelOrderInfoVo>> user_getActivityOrderInfo(@FieldMap Map<String, String> map);

    /**
     * Parsed into TravelSaleServiceInfoVo, the activity counterpart of GoodSaleServiceInfoVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getActivitySaleServiceOrderInfo")
        //活动售后详情
    Call<ApiResponseBody<TravelSaleServiceInfoVo>> user_getActivitySaleServiceOrderInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getActivityOrderList")
        //活动订单列表
    Call<ApiResponseBody<TravelOrderListVo>> user_getActivityOrderList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_cancelActivityOrder")
        //取消活动订单
    Call<ApiResponseBody> user_cancelActivityOrder(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_deleteActivityOrder")
        //删除活动订单
    Call<ApiResponseBody> user_deleteActivityOrder(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_doCommentReport")
        //举报评论
    Call<ApiResponseBody> user_doCommentReport(@FieldMap Map<String, String> map);

    /**
     * Returns TravelDetailVo; comments and comment counts come from the two calls that follow.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_activityDetail")
        //活动详情
    Call<ApiResponseBody<TravelDetailVo>> user_activityDetail(@FieldMap Map<String, String> map);

    /**
     * Returns CommentListVo, the same type used by user_goodsCommentList and
     * user_getLeaderCommentList.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_activityCommentList")
        //活动评论列表
    Call<ApiResponseBody<CommentListVo>> user_activityCommentList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_activityCommentCnt")
        //获取活动评论数量
    Call<ApiResponseBody<CommentCntVo>> user_activityCommentCnt(@FieldMap Map<String, String> map);

    /**
     * Commission, cash-record and sale-record lists each have their own list bean, and
     * user_getCashOutInfo returns CashOutInfoVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getOrderCommissionList")
        //佣金账单
    Call<ApiResponseBody<OrderCommissionListVo>> user_getOrderCommissionList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getCashRecordList")
        //提现记录
    Call<ApiResponseBody<CashRecordListVo>> user_getCashRecordList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getSaleRecordList")
        //售卖充值 记录
    Call<ApiResponseBody<SaleRecordListVo>> user_getSaleRecordList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getCashOutInfo")
        //可提现佣金
    Call<ApiResponseBody<CashOutInfoVo>> user_getCashOutInfo(@FieldMap Map<String, String> map);

    /**
     * Unlike most user-side calls, its path has no user_ prefix.
     */
    @FormUrlEncoded
    @POST("/djlx/app/judgeCityIsOpen")
        //判断城市是否开通
    Call<ApiResponseBody<JudgeCityVo>> judgeCityIsOpen(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getPartnerActivities")
        //我的活动
    Call<ApiResponseBody<PartnerActivitiesVo>> user_getPartnerActivities(@FieldMap Map<String, String> map);

    /**
     * Returns PartnerListVo, while the leader list below returns LeaderListVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getPartnerList")
        //旅行玩家
    Call<ApiResponseBody<PartnerListVo>> user_getPartnerList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getLeaderList")
        //旅行大咖
    Call<ApiResponseBody<LeaderListVo>> user_getLeaderList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_leaderDetail")
        //旅行大咖详情
    Call<ApiResponseBody<LeaderDetailVo>> user_leaderDetail(@FieldMap Map<String, String> map);

    /**
     * One path handles both following and unfollowing, and the reply is raw.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_focusOrNot")
        //关注或取消关注
    Call<ApiResponseBody> user_focusOrNot(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getLeaderActivities")
        //旅行大咖的活动
    Call<ApiResponseBody<LeaderTravelListVo>> user_getLeaderActivities(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getLeaderCommentList")
        //旅行大咖的评论
    Call<ApiResponseBody<CommentListVo>> user_getLeaderCommentList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_doActivityComment")
        // 评论活动
    Call<ApiResponseBody> user_doActivityComment(@FieldMap Map<String, String> map);

    /**
     * Parsed into JudgeIsApplyVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_judgeIsApply")
        //判断是否申请
    Call<ApiResponseBody<JudgeIsApplyVo>> user_judgeIsApply(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_addUserLike")
    //添加点赞
    Call<ApiResponseBody> user_addUserLike(@FieldMap Map<String, String> map);

    /**
     * Unlike the raw-body toggles for articles, this collect endpoint returns an ActivityCollectVo
     * payload.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_collectActivity")
        //收藏活动
    Call<ApiResponseBody<ActivityCollectVo>> user_collectActivity(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getPartnerUserCentre")
        //合伙人中心
    Call<ApiResponseBody<PartnerUserCentreVo>> user_getPartnerUserCentre(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getPartnerGoodsList")
        //我的商品
    Call<ApiResponseBody<PartnerGoodsListVo>> user_getPartnerGoodsList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getPartnerInfo")
        //我的资料
    Call<ApiResponseBody<PartnerInfoVo>> user_getPartnerInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getPartnerTravelNotes")
        // 玩家攻略
    Call<ApiResponseBody<PartnerTravelNotesVo>> user_getPartnerTravelNotes(@FieldMap Map<String, String> map);

    /**
     * This and user_getLeaderMessageList return a plain List<BusinessMessageVo>, while the ByType
     * variants below return the BusinessMessageListVo wrapper.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getCloudPartnerMessageList")
        // 获取云合伙人新的业务消息
    Call<ApiResponseBody<List<BusinessMessageVo>>> user_getCloudPartnerMessageList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getLeaderMessageList")
        // 获取玩家新的业务消息
    Call<ApiResponseBody<List<BusinessMessageVo>>> user_getLeaderMessageList(@FieldMap Map<String, String> map);

    /**
     * Returns BusinessMessageListVo, the same type as user_getBusinessMessageList.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getCloudPartnerMessageListByType")
        //获取云合伙人消息
    Call<ApiResponseBody<BusinessMessageListVo>> user_getCloudPartnerMessageListByType(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getLeaderMessageListByType")
        //获取玩家消息
    Call<ApiResponseBody<BusinessMessageListVo>> user_getLeaderMessageListByType(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_addAppointmentTime")
        //预约时间
    Call<ApiResponseBody> user_addAppointmentTime(@FieldMap Map<String, String> map);

    /**
     * Returns ChangeUserTypeVo, so the caller gets the result of the switch in the reply.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_changeUserType")
        //切换身份
    Call<ApiResponseBody<ChangeUserTypeVo>> user_changeUserType(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getUserMessageList")
        //用户消息
    Call<ApiResponseBody<UserMsgVo>> user_getUserMessageList(@FieldMap Map<String, String> map);

    /**
     * This and user_addStatisticPage are raw-body posts, so a caller can ignore their replies
     * beyond the status.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_addStatisticHotSearch")
        //添加热搜(统计)
    Call<ApiResponseBody> user_addStatisticHotSearch(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_addStatisticPage")
        //页面统计
    Call<ApiResponseBody> user_addStatisticPage(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_editOpenPush")
        //改变推送开关
    Call<ApiResponseBody> user_editOpenPush(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_advancedRequirement")
        //高端定制
    Call<ApiResponseBody> user_advancedRequirement(@FieldMap Map<String, String> map);

    /**
     * The Java name drops the user_ prefix that its path user_doPublishTravelNotes keeps.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_doPublishTravelNotes")
        //发布文章
    Call<ApiResponseBody> doPublishTravelNotes(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_articleDetail")
        //旅游专栏
    Call<ApiResponseBody<ArticleDetailVo>> user_articleDetail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_addUserFeedBack")
        //用户反馈
    Call<ApiResponseBody> user_addUserFeedBack(@FieldMap Map<String, String> map);

    /**
     * Province, city-and-district, county-level city and street lookups all return List<AreaVo>,
     * so one picker adapter can display each level.
     */
    @GET("/djlx/app/getProvince")
        //获取省
    Call<ApiResponseBody<List<AreaVo>>> getProvince(@QueryMap Map<String, String> map);

    @GET("/djlx/app/getAreaCityAndDistrict")
        //获取城市地区
    Call<ApiResponseBody<List<AreaVo>>> getAreaCityAndDistrict(@QueryMap Map<String, String> map);

    @GET("/djlx/app/getCountyLevelCity")
        //获取县级市
    Call<ApiResponseBody<List<AreaVo>>> getCountyLevelCity(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getUserDefaultAddress")
        //获取默认收货地址
    Call<ApiResponseBody<AddressVO>> user_getUserDefaultAddress(@FieldMap Map<String, String> map);

    /**
     * A GET to /djlx/app/getBaseInfo with BaseInfoVo, the same payload type as the relative-path
     * app_getBaseInfo.
     */
    @GET("/djlx/app/getBaseInfo")
    Call<ApiResponseBody<BaseInfoVo>> getBaseInfo(@QueryMap Map<String, String> map);

    @GET("/djlx/app/getServeDate")
    //获取服务日期
    Call<ApiResponseBody> getServeDate(@QueryMap Map<String, String> map);

    @GET("/djlx/app/getStreet")
    //获取街道
    Call<ApiResponseBody<List<AreaVo>>> getStreet(@QueryMap Map<String, String> map);

    /**
     * The payload is a plain List<String> of names, with no bean wrapping each entry.
     */
    @GET("/djlx/app/getAllActivityDestination")
    //获取旅游目的地
    Call<ApiResponseBody<List<String>>> getAllActivityDestination(@QueryMap Map<String, String> map);

    @GET("/djlx/app/getOpenCity")
    //获取城市
    Call<ApiResponseBody<OpenCityVo>> getOpenCity(@QueryMap Map<String, String> map);

    /**
     * Parsed into a list of DictionaryVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/reportDictionaryList")
    //获取举报类型列表
    Call<ApiResponseBody<List<DictionaryVo>>> reportDictionaryList(@FieldMap Map<String, String> map);

    /**
     * Both this and getHuanXinUserInfoByImId return List<HuanXinUserVo> and differ only in path,
     * so the caller picks one by which identifier it holds.
     */
    @FormUrlEncoded
    @POST("/djlx/app/getHuanXinUserInfo")
    //批量获取环信
    Call<ApiResponseBody<List<HuanXinUserVo>>> getHuanXinUserInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/getHuanXinUserInfoByImId")
    //环信获取的id换取环信信息
    Call<ApiResponseBody<List<HuanXinUserVo>>> getHuanXinUserInfoByImId(@FieldMap Map<String, String> map);

    /**
     * A GET returning List<ActivityTypeVo>.
     */
    @GET("/djlx/app/activityLocalType")
        // 获取添加活动目的地
    Call<ApiResponseBody<List<ActivityTypeVo>>> activityLocalType(@QueryMap Map<String, String> map);

    @GET("/djlx/app/user_getEhi")
        // 获得精华值
    Call<ApiResponseBody> getEhi(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_addAliPayAccount")
        //添加支付宝账号
    Call<ApiResponseBody> user_addAliPayAccount(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_deleteAliPayAccount")
        //删除支付宝
    Call<ApiResponseBody> user_deleteAliPayAccount(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_delRecentSearch")
        //清空历史记录
    Call<ApiResponseBody> user_delRecentSearch(@FieldMap Map<String, String> map);

    /**
     * Returns List<String>; user_delRecentSearch posts to its own path and returns a raw body.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_getRecentSearch")
        //获取历史记录
    Call<ApiResponseBody<List<String>>> user_getRecentSearch(@FieldMap Map<String, String> map);

    /**
     * This POST and the GET below both reach /djlx/app/user_upUmeng. One sends the map as a form
     * body and the other as query parameters.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_upUmeng")
        //上传umeng
    Call<ApiResponseBody> user_up_umeng(@FieldMap Map<String, String> map);

    /**
     * Same path as user_up_umeng, but the map entries travel in the URL query, so they may show up
     * in server access logs.
     */
    @GET("/djlx/app/user_upUmeng")
        //上传umeng
    Call<ApiResponseBody> user_upUmeng(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_getTopicDetail")
    //话题详情
    Call<ApiResponseBody<TopicDetailVo>> user_getTopicDetail(@FieldMap Map<String, String> map);

    /**
     * This and getScoreRuleList are GETs with different list beans, ScoreVo and ScoreRuleVo.
     */
    @GET("/djlx/app/getScoreSetting")
    //积分规则
    Call<ApiResponseBody<List<ScoreVo>>> getScoreSetting(@QueryMap Map<String, String> map);

    @GET("/djlx/app/getScoreRuleList")
    //积分规则列表
    Call<ApiResponseBody<List<ScoreRuleVo>>> getScoreRuleList(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/user_operateEnergyByType")
    //点赞浏览分享获取精准值
    Call<ApiResponseBody> user_operateEnergyByType(@FieldMap Map<String, String> map);

    /**
     * Reuses TravelNotesListVo, the payload type of user_getTravelNotesList, so the same list
     * adapter can render either reply.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_videoTravelNotes")
    //视频攻略
    Call<ApiResponseBody<TravelNotesListVo>> user_videoTravelNotes(@FieldMap Map<String, String> map);

    /**
     * Parsed into IsFirstLoginVo.
     */
    @FormUrlEncoded
    @POST("/djlx/app/user_isFirstLogin")
    //是否第一次登录
    Call<ApiResponseBody<IsFirstLoginVo>> user_isFirstLogin(@FieldMap Map<String, String> map);

    /**
     * Returns LoginTokenVo, as does app_thirdLoginBindPhone below, so both third-party login steps
     * end with a token in the reply.
     */
    @FormUrlEncoded
    @POST("/djlx/app/app_thirdLogin")
        //第三方登录
    Call<ApiResponseBody<LoginTokenVo>> app_thirdLogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/djlx/app/app_thirdLoginBindPhone")
        //账号已有手机号登录
    Call<ApiResponseBody<LoginTokenVo>> app_thirdLoginBindPhone(@FieldMap Map<String, String> map);

    /**
     * A GET with no descriptive comment; the payload is a list of GoodsCategoryVo.
     */
    @GET("/djlx/app/getGoodsCategory")
    Call<ApiResponseBody<List<GoodsCategoryVo>>> getGoodsCategory(@QueryMap Map<String, String> map);

    /**
     * The path is geGoodsSkuList, and the method name repeats it as written; the payload is
     * List<GoodsSkuVo>.
     */
    @GET("/djlx/app/geGoodsSkuList")
    Call<ApiResponseBody<List<GoodsSkuVo>>> geGoodsSkuList(@QueryMap Map<String, String> map);

}
