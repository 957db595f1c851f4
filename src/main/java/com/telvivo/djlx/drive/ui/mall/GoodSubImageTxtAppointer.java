/*
 * Fetches the current user's profile with only the token as parameter. It uses the same register,
 * enqueue, cancel-check and unregister flow as the other appointers. A successful reply clears the
 * loading state and nothing more. An HTTP error or transport failure shows a toast.
 */
package com.telvivo.djlx.drive.ui.mall;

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

public class GoodSubImageTxtAppointer extends BaseAppointer<GoodSubImageTxtFragment>
{

    public GoodSubImageTxtAppointer(GoodSubImageTxtFragment view)
    {
        super(view);
    }

    public void user_getPersonInfo()
    {
        // The full-page loading state is shown before the request and cleared by inVisibleAll in
        // both callbacks.
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserInfoBean>> call  = ServiceUtil.createService(APIService.class).
                user_getPersonInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>()
        {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response)
            {
                // A canceled call returns before it is unregistered and before the view is
                // touched.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // Only the HTTP status is checked here. The UserInfoBean in a successful body is
                // not read.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t)
            {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // The raw failure is converted by ExceptionHandle, and its message is shown in the
                // error-style toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

}
