/*
 * Fetches the logged-in user's personal info for the fragment given to the constructor, sending
 * the account token as the only parameter. The call is handed to retrofitCallAdd and enqueued;
 * each callback ignores a cancelled call, otherwise calls retrofitCallRemove and clears the view's
 * progress and loading state. A non-2xx response toasts the HTTP status message, and a transport
 * failure is converted by ExceptionHandle into an ApiException whose message goes to
 * showToastCustomWrong.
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

public class NaviTabTwo1Appointer extends BaseAppointer<NaviTabTwo1Fragment> {

    public NaviTabTwo1Appointer(NaviTabTwo1Fragment fgmt) {
        super(fgmt);
    }

    public void user_getPersonInfo() {
        // Loading is shown before the request; both callbacks end it with dismissProgress and
        // inVisibleAll on every path except a cancelled call.
        view.visibleLoading();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call1, Response<ApiResponseBody<UserInfoBean>> response) {
                if (call1.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call1);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call1, Throwable t) {
                if (call1.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call1);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


}
