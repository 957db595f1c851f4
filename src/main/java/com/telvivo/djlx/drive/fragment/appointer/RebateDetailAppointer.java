/*
 * Fetches the signed-in user's profile for the rebate detail screen through Retrofit and drives
 * the fragment's loading, hide and toast calls from the asynchronous callbacks. The request
 * carries only the account token. Both callbacks run later, so each one clears the loading state
 * set before the call and only then shows a message.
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
import com.telvivo.djlx.drive.fragment.RebateDetailFragment;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RebateDetailAppointer extends BaseAppointer<RebateDetailFragment> {

    public RebateDetailAppointer(RebateDetailFragment baseView) {
        super(baseView);
    }

    /**
     * Shows the loading state first, then enqueues the call. The method returns at once, and every
     * later view change happens in the callbacks below.
     */
    public void user_getPersonInfo() {
        view.visibleLoading();

        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken());

        ServiceUtil.createService(APIService.class)
                .user_getPersonInfo(params)
                .enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {

                    @Override
                    public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();

                        // Retrofit reports non-2xx HTTP statuses here rather than in onFailure, so
                        // the status reason phrase becomes the toast. Network and parse errors go
                        // to onFailure instead.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // ExceptionHandle turns the raw Throwable into an ApiException, and its
                        // message is shown as an error toast.
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

}
