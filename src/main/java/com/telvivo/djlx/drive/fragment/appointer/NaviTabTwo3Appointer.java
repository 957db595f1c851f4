/*
 * Serves the NaviTabTwo3 fragment with two independent asynchronous Retrofit requests, one for
 * user info and one for partner-centre statistics. Each callback clears the fragment's progress
 * indicators before showing either a toast or the returned data. The two requests share no state,
 * and the partner-centre request is skipped when no account is logged in.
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
import com.telvivo.djlx.drive.fragment.NaviTabTwo3Fragment;
import com.telvivo.djlx.drive.model.PartnerUserCentreVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviTabTwo3Appointer extends BaseAppointer<NaviTabTwo3Fragment> {

    public NaviTabTwo3Appointer(NaviTabTwo3Fragment view) {
        super(view);
    }

    /**
     * 获取用户信息
     */
    public void user_getPersonInfo() {
        // The loading view is raised before the request; both callbacks take it down through
        // inVisibleAll.
        view.visibleLoading();
        // The only parameter is the current session token.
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
        // Without a login the method returns with no request and no feedback to the view.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        // Both the session token and the signed-in user's id, as changeUserId, identify the
        // account.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "changeUserId",
                "" + AccountUtil.getInstance().getUserId());
        ServiceUtil.createService(APIService.class).user_getPartnerUserCentre(map).enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                view.dismissProgress();
                view.inVisibleAll();
                // Only an HTTP 2xx status reaches respUserCentre; other statuses show the reason
                // phrase.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The PartnerUserCentreVo is unwrapped from ApiResponseBody before it is handed to
                // the fragment.
                view.respUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable e) {
                view.dismissProgress();
                view.inVisibleAll();
                // The throwable is mapped through ExceptionHandle so the toast shows the
                // ApiException message.
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


}
