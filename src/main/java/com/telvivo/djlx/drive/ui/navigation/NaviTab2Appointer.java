/*
 * Requests the logged-in user's profile for NaviTab2Fragment, sending the stored token as the only
 * parameter. The call is registered with the base class while in flight and removed once it
 * answers. On success or failure, the loading indicator and views are hidden; a failure also shows
 * an error message.
 */
package com.telvivo.djlx.drive.ui.navigation;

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

public class NaviTab2Appointer extends BaseAppointer<NaviTab2Fragment>{
    public NaviTab2Appointer(NaviTab2Fragment view) {
        super(view);
    }

    public void user_getPersonInfo() {
        view.visibleLoading();

        Map<String, String> params = Datas.paramsOf(
                "token",AccountUtil.getInstance().getToken()
        );

        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                // A cancelled call returns before touching the view.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);

                view.dismissProgress();
                view.inVisibleAll();

                // A non-2xx reply shows the HTTP message. A successful body is not read here.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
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

                // Turns the raw throwable into an ApiException so its message can be shown.
                ApiException exception = ExceptionHandle.handleException(t);

                view.showToastCustomWrong(exception.getMessage());

            }
        });
    }
}
