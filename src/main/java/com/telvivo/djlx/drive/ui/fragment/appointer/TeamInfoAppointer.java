/*
 * Loads one base-info record from the server and hands it to TeamInfoFragment. app_getBaseInfo
 * shows progress, sends type 8 and registers the call. The callbacks skip cancelled calls, clear
 * progress and loading, and then either toast the HTTP or throwable message or pass the result to
 * respBaseInfoVo.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.TeamInfoFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamInfoAppointer extends BaseAppointer<TeamInfoFragment> {

    public TeamInfoAppointer(TeamInfoFragment view) {
        super(view);
    }

    public void app_getBaseInfo() {
        // Progress goes up before the request; each non-cancelled callback path dismisses it.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("type", 8 + "");
        Call<ApiResponseBody<BaseInfoVo>> call = ServiceUtil.createService(APIService.class).getBaseInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<BaseInfoVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVo>> call, Response<ApiResponseBody<BaseInfoVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Reached only for HTTP 2xx responses, so respBaseInfoVo runs only after a
                // successful status.
                BaseInfoVo baseInfoVo = response.body().getResult();
                view.respBaseInfoVo(baseInfoVo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Failures show the raw throwable message rather than one mapped by
                // ExceptionHandle.
                view.showToast(t.getMessage());
            }
        });
    }

}
