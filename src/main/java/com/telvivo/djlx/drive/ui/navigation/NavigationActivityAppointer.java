/*
 * Sends the navigation screen's three requests through Retrofit and hands the results back to the
 * NavigationActivity given to the constructor. Each call is registered with retrofitCallAdd before
 * enqueue and removed in its callbacks, and a cancelled call returns at once without touching the
 * view. The first-login and statistics requests are skipped when nobody is logged in. The
 * travel-note request shows progress and delivers its result through a callback supplied by the
 * caller.
 */
package com.telvivo.djlx.drive.ui.navigation;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.IsFirstLoginVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigationActivityAppointer extends BaseAppointer<NavigationActivity> {

    public NavigationActivityAppointer(NavigationActivity view) {
        super(view);
    }

    //用户是否初次登录
    public void user_isFirstLogin() {
        if(!AccountUtil.getInstance().hasLogin()){
            return;
        }
        // The logged-in user's id is sent as a string under targetUserId.
        Map<String, String> params = Datas.paramsOf("targetUserId", AccountUtil.getInstance().getUserId() + "");
        Call<ApiResponseBody<IsFirstLoginVo>> call = ServiceUtil.createService(APIService.class).user_isFirstLogin(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<IsFirstLoginVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<IsFirstLoginVo>> call, Response<ApiResponseBody<IsFirstLoginVo>> response) {
                // A cancelled call returns before it is removed and before the view is touched, so
                // nothing reaches the view after cancellation.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // An HTTP error shows response.message() as a toast. On success the result, which
                // may be null, goes to respFirstLogin, and that method ignores null.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                IsFirstLoginVo vo = response.body().getResult();
                view.respFirstLogin(vo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<IsFirstLoginVo>> call, Throwable t) {
                // Failures are dropped quietly, with no toast and no progress dismissal.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
            }
        });
    }

    //添加登录统计
    public void user_addStatisticPage() {
        if(!AccountUtil.getInstance().hasLogin()){
            return;
        }
        // channelType and pageType are both sent as "1". The response body is never read; only
        // HTTP errors are shown.
        Map<String, String> params = Datas.paramsOf("channelType", "1", "pageType", "1");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticPage(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
            }
        });
    }

    //旅行笔记详情
    public void user_travelNotesDetail(int travelNoteId, final OnResponseCallback callback) {
        // Progress is shown before the request and dismissed in each callback that is not
        // cancelled.
        view.showProgress();

        Map<String, String> params = Datas.paramsOf("travelNoteId", travelNoteId + "");
        Call<ApiResponseBody<TravelNoteVo>> call = ServiceUtil.createService(APIService.class).user_travelNotesDetail(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelNoteVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelNoteVo>> call, Response<ApiResponseBody<TravelNoteVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The callback receives the result as its only argument, which
                // setTravelNotesDetail reads as obj[0]. A null callback is allowed.
                if (callback != null) {
                    callback.onResponse(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNoteVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // ExceptionHandle turns the failure into an ApiException, and its message is shown
                // as a toast.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToast(exception.getMessage());
            }
        });
    }
}
