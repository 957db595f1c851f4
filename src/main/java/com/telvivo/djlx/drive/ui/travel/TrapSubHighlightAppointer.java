/*
 * Fetches the logged-in user's personal info on behalf of TrapSubHighlightFragment.
 * user_getPersonInfo shows the loading state, sends the account token, and tracks the Retrofit
 * call in the base appointer. Both callbacks return early for a cancelled call. Otherwise they
 * untrack the call, dismiss progress and hide the state views, then show a message for an HTTP
 * error or for a failure mapped through ExceptionHandle.
 */
package com.telvivo.djlx.drive.ui.travel;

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

public class TrapSubHighlightAppointer extends BaseAppointer<TrapSubHighlightFragment> {
    public TrapSubHighlightAppointer(TrapSubHighlightFragment view) {
        super(view);
    }

    public void user_getPersonInfo() {
        view.visibleLoading();
        // The only request parameter is the current account token.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo(params);
        // Registers the call with the base appointer before enqueueing it, and each finished
        // callback removes it again.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                // A cancelled call touches neither the tracking list nor the view.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                if (response.isSuccessful()) {

                } else {
                    // A non-2xx response shows the HTTP status message.
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                if (call.isCanceled()) return;

                retrofitCallRemove(call);

                view.dismissProgress();
                view.inVisibleAll();
                // Converts the throwable into an ApiException whose message is shown as an error
                // toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());

            }
        });
    }
}
