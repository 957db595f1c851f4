/*
 * Backs the travel-notes tab by turning its actions into asynchronous Retrofit calls whose results
 * go back to the fragment held in view. Each public method builds a string parameter map with
 * Datas.paramsOf, enqueues a call on an APIService created through ServiceUtil, and in both
 * callbacks first hides the view's progress indicators, then either passes the unwrapped result to
 * a view resp method or shows a toast. No state is kept between calls. The like and comment
 * actions check the login first and open the login page instead of sending a request when no
 * account is signed in.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.fragment.NaviTabTwo2Fragment;
import com.telvivo.djlx.drive.model.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.TravelNoteVo;
import com.telvivo.djlx.drive.model.TravelNotesListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter bound to NaviTabTwo2Fragment; every callback reports back through the inherited view
 * reference.
 */
public class NaviTabTwo2Appointer extends BaseAppointer<NaviTabTwo2Fragment> {

    public NaviTabTwo2Appointer(NaviTabTwo2Fragment view) {
        super(view);
    }



    /**
     * 获取游记列表
     *
     * @param type       列表类型
     * @param page       页码
     * @param pageSize   每页显示个数
     */
    public void user_getTravelNotesList(int type, int page, int pageSize) {
        // Integers become strings by concatenation, so page 2 with pageSize 10 is sent as "2" and
        // "10".
        Map<String, String> map = Datas.paramsOf("type", "" + type, "page", "" + page, "pageSize", "" + pageSize);
        // enqueue returns at once; the outcome arrives later in onResponse or onFailure.
        ServiceUtil.createService(APIService.class).user_getTravelNotesList(map).enqueue(new Callback<ApiResponseBody<TravelNotesListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelNotesListVo>> call, Response<ApiResponseBody<TravelNotesListVo>> response) {
                // Indicators are cleared before the success check so that neither outcome leaves a
                // spinner on screen.
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // isSuccessful is true only for an HTTP 2xx status; any other status shows the
                // HTTP reason phrase instead of data.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The list payload sits inside the ApiResponseBody wrapper and is unwrapped with
                // getResult before it reaches the view.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNotesListVo>> call, Throwable e) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // ExceptionHandle converts the raw throwable into an ApiException, whose message
                // is what the user sees.
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 点赞与取消点赞相关
     */
    public void user_addUserLike(final int position, final TravelNoteVo bean) {
        // Without a login the request is never sent and the login page opens instead.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // Sends the opposite of the current state: a note with isLike 1 sends 0 (unlike), and any
        // other value, such as 0, sends 1 (like).
        final int isLike = bean.isLike == 1 ? 0 : 1;
        // Progress is shown before the request and dismissed in either callback.
        view.showProgress();
        // The note is identified by travelNotesId, with type fixed at "1".
        Map<String, String> map = Datas.paramsOf("id", "" + bean.travelNotesId, "isLike", "" + isLike, "type", "1");
        ServiceUtil.createService(APIService.class).user_addUserLike(map).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The bean is not changed here; the view receives the row position, the new isLike
                // value and the bean so it can update that row itself.
                view.respAddUserLike(position, isLike, bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void user_getPersonInfo() {
        // The loading view is shown before the call and cleared by inVisibleAll in both callbacks.
        view.visibleLoading();
        // The user is identified only by the stored session token.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).user_getPersonInfo(map).enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable e) {
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * 查询首页业务统计数量、服务人员首页今日统计、自驾游达人中心、伙伴账户、物流合作商中心
     * 访问该模块首页获取
     */
    public void user_getPartnerUserCentre() {
        // Returns silently without a login, unlike the like and comment actions, which open the
        // login page.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        // changeUserId is filled with the signed-in user's own id, alongside the token.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "changeUserId",
                "" + AccountUtil.getInstance().getUserId());
        ServiceUtil.createService(APIService.class).user_getPartnerUserCentre(map).enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable e) {
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 新增游记增加评论功能
     *
     * @param travelNotesId    游记主键ID
     * @param toTravelAccountId 评论访游账号ID(当回复评论的时候传入)
     * @param content          评论内容
     */
    public void user_doTravelNoteComment(final int travelNotesId, int toTravelAccountId, String content) {
        // Commenting requires a login; otherwise the login page opens and nothing is sent.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // A toTravelAccountId of 0 means a top-level comment and is sent as an empty string; a
        // reply to account 42 sends "42".
        Map<String, String> map = Datas.paramsOf("travelNotesId", "" + travelNotesId,
                "toTravelAccountId", toTravelAccountId == 0 ? "" : "" + toTravelAccountId,
                "userType", "" + AccountUtil.getInstance().getUserType(), "content", content);
        ServiceUtil.createService(APIService.class).user_doTravelNoteComment(map).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // No payload is passed back, so the view must reload or update the comments
                // itself.
                view.respTravelNoteComment();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

}
