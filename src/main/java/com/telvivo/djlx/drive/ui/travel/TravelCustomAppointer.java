/*
 * Submits an advanced customization request for TravelCustomFragment. user_advancedRequirement
 * shows progress, builds form parameters from the account token and the bean's fields, and
 * enqueues the API call after registering it with the base appointer. Both callbacks ignore
 * canceled calls, unregister the call, hide the progress and clear the state views. A successful
 * HTTP response then calls respAdvancedRequirement; otherwise a toast shows the HTTP message or
 * the handled exception's message.
 */
package com.telvivo.djlx.drive.ui.travel;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.AdvancedRequireBean;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelCustomAppointer extends BaseAppointer<TravelCustomFragment> {

    public TravelCustomAppointer(TravelCustomFragment view) {
        super(view);
    }

    // 高级定制
    public void user_advancedRequirement(AdvancedRequireBean advancedRequireBean) {
        view.showProgress();
        // Keys and values alternate; the counts are concatenated with "" so an int such as 2 is
        // sent as "2".
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken()
                , "adultCnt", advancedRequireBean.adultCnt + ""
                , "childCnt", advancedRequireBean.childCnt + ""
                , "contact", advancedRequireBean.contact
                , "destination", advancedRequireBean.destination
                , "endDate", advancedRequireBean.endDate
                , "name", advancedRequireBean.name
                , "origin", advancedRequireBean.origin
                , "requirement", advancedRequireBean.requirement
                , "startDate", advancedRequireBean.startDate);
        Call<ApiResponseBody> call = ServiceUtil
                .createService(APIService.class)
                .user_advancedRequirement(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // A canceled call returns before anything touches the view.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);

                view.dismissProgress();
                view.inVisibleAll();

                // Only the HTTP status is checked here; the response body is not inspected before
                // reporting success.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respAdvancedRequirement();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);

                view.dismissProgress();
                view.inVisibleAll();

                // ExceptionHandle turns the raw throwable into an ApiException whose message is
                // shown to the user.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
