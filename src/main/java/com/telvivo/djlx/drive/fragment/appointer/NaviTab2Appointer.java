/*
 * Serves the second navigation tab's fragment by fetching the user's profile with the stored
 * account token through the shared APIService. The loading view is shown before the asynchronous
 * Retrofit call, and both callbacks dismiss progress and call inVisibleAll on the fragment held in
 * the inherited view field. A non-2xx status shows the HTTP status message as a toast, and a
 * network failure shows the message produced by ExceptionHandle.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.NaviTab2Fragment;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviTab2Appointer extends BaseAppointer<NaviTab2Fragment> {
    public NaviTab2Appointer(NaviTab2Fragment view) {
        super(view);
    }

    public void user_getPersonInfo() {
        view.visibleLoading();
        // The token comes from the AccountUtil singleton and is sent as it is, with no login check
        // first.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).user_getPersonInfo(params).enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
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
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }
}
