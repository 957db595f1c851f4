/*
 * Fetches base info for IntegralFragment with a single Retrofit request and passes the parsed
 * BaseInfoVo to respBaseInfoVo, clearing the progress and loading indicators on every completed
 * call.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.IntegralFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntegralAppointer extends BaseAppointer<IntegralFragment> {

    public IntegralAppointer(IntegralFragment view) {
        super(view);
    }

    /**
     * 基础信息
     *
     */
    public void app_getBaseInfo() {
        // The query always sends type as the string 6. The progress shown here is dismissed in
        // both callbacks.
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("type", String.valueOf(6));
        Call<ApiResponseBody<BaseInfoVo>> call = ServiceUtil.createService(APIService.class).getBaseInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<BaseInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVo>> call, Response<ApiResponseBody<BaseInfoVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Only progress and loading are cleared here; no other view state is reset.
                view.inVisibleLoading();

                // On a non-2xx status the HTTP status message is shown and respBaseInfoVo is not
                // called.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                BaseInfoVo result = response.body().getResult();
                view.respBaseInfoVo(result);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVo>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // The throwable's own message is shown directly, with no ExceptionHandle
                // conversion.
                view.showToast(e.getMessage());
            }
        });
    }
}
