/*
 * Requests the signed-in user's personal info with the stored token, showing the loading state
 * first. The callbacks only clear the progress and state views and report errors. A successful
 * response body is not read or passed to the view.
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
import com.telvivo.djlx.drive.fragment.MineCollectFragment;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineCollectAppointer extends BaseAppointer<MineCollectFragment> {

    public MineCollectAppointer(MineCollectFragment view) {
        super(view);
    }

    /**
     * 获取个人信息
     */
    public void user_getPersonInfo() {
        // The loading state set here is cleared by inVisibleAll in both callbacks.
        view.visibleLoading();

        // The token comes from the account singleton when this method runs.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil. getInstance().getToken());

        ServiceUtil.createService(APIService.class)
                .user_getPersonInfo(params)
                .enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // Only a non-2xx status produces feedback, which is its status message. A
                        // 2xx response changes nothing beyond clearing the loading views.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();

                        // A transport or parse failure is mapped by ExceptionHandle, and its
                        // message is shown.
                        ApiException apiException = ExceptionHandle.handleException( t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }
}
