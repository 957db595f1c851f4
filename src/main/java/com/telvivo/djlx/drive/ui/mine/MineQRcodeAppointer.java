/*
 * Sends three token-bearing requests for the QR page and hands each decoded result to the fragment
 * it was built with. Every call is registered with retrofitCallAdd before it is enqueued and
 * removed again in its callback. A callback for a cancelled call returns at once, without that
 * removal or any change to the view. The first two methods show a loading view before sending. The
 * partner request shows none, and it is skipped entirely when no user is logged in.
 */
package com.telvivo.djlx.drive.ui.mine;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.utils.UserDataUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter bound to one MineQRcodeFragment; it reports only through the fragment's loading, toast
 * and resp* methods.
 */
public class MineQRcodeAppointer extends BaseAppointer<MineQRcodeFragment> {
    public MineQRcodeAppointer(MineQRcodeFragment view) {
        super(view);
    }

    //查看常用用户信息
    public void user_getPersonInfo() {
        //显示加载的view
        view.visibleLoading();
        // The only parameter is the session token from the account singleton.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo(params);
        // Tracked from before enqueue until a callback removes it, so the call is known while it
        // is in flight.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                // A cancelled call skips all cleanup and view updates, including
                // retrofitCallRemove.
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                //移除加载的view
                view.inVisibleAll();
                // A non-2xx HTTP status shows the status message and leaves the content as it is;
                // unlike the failure path, no empty-data view appears.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // respPerson closes the page when this result is null.
                view.respPerson(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                //移除加载的view
                view.inVisibleAll();
                view.visibleNoData();
                // ExceptionHandle converts the throwable into an ApiException, and its message is
                // shown as the error toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    //查看用户的合伙人信息
    public void user_getUserCentre() {
        //显示加载的view
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getUserCentre(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserCentreVo>> call, Response<ApiResponseBody<UserCentreVo>> response) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                //移除加载的view
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    // Here a non-2xx status also shows the empty-data view, unlike the person
                    // request.
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                // The result goes to UserDataUtils before the fragment renders it, so it is handed
                // over even when the fragment then closes on a null result.
                UserDataUtils.setRecommendCode(response.body().getResult());
                view.respUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserCentreVo>> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                //移除加载的view
                view.inVisibleAll();
                view.visibleNoData();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    //根据用户id查询用户合伙人信息
    public void user_getPartnerUserCentre() {
        // With no logged-in user it returns with no request and no view change; this method never
        // shows the loading view.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "changeUserId", AccountUtil.getInstance().getUserId() + ""
        );
        Call<ApiResponseBody<PartnerUserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getPartnerUserCentre(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                //移除加载的view
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respPartnerUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                //移除加载的view
                view.inVisibleAll();
                // Unlike the other two requests, a failure here does not show the empty-data view.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

}
