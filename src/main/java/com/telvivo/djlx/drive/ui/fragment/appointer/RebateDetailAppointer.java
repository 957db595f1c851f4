/*
 * Requests the current user's personal information for RebateDetailFragment, using the token held
 * by AccountUtil. user_getPersonInfo shows the loading view and enqueues the call. In both
 * callbacks a call that was not cancelled is removed with retrofitCallRemove, progress is
 * dismissed and all state views are hidden. A failed status or a transport error is then reported
 * as a toast.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.RebateDetailFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RebateDetailAppointer extends BaseAppointer<RebateDetailFragment> {

    public RebateDetailAppointer(RebateDetailFragment sView) {
        super(sView);
    }

    /* user-------------------------------------------user  获取个人信息------------------------------------------------------------------------ */
    public void user_getPersonInfo() {
        // This screen shows visibleLoading rather than showProgress, and its callbacks clear that
        // state with inVisibleAll.
        view.visibleLoading();
        // The token is read from the AccountUtil singleton at call time, and unlike the order
        // screens no hasLogin check runs first.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                // Cancellation returns before retrofitCallRemove and before touching the view, as
                // in the other appointers.
                if (call.isCanceled())
                    return;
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
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // ExceptionHandle converts the Throwable, and its message is shown with the custom
                // error toast.
                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });
    }
}
