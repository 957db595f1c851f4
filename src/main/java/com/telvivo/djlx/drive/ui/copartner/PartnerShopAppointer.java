/*
 * Loads the shop partner's personal info for PartnerShopFragment through Retrofit.
 * user_getPersonInfo shows the loading state, registers the call and enqueues it. Both callbacks
 * skip cancelled calls, then remove the call from tracking and hide progress and all states. On
 * success the body is not passed on, so only HTTP errors and failures reach the view, as toasts.
 */
package com.telvivo.djlx.drive.ui.copartner;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnerShopAppointer extends BaseAppointer<PartnerShopFragment> {

    public PartnerShopAppointer(PartnerShopFragment view) {
        super(view);
    }

    public void user_getPersonInfo() {
        // Uses visibleLoading rather than showProgress; both callbacks clear it with
        // dismissProgress and inVisibleAll.
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());

        APIService apiService = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody<UserInfoBean>> call = apiService.user_getPersonInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                // A cancelled call returns before it is removed from tracking and before the view
                // is touched.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

}
