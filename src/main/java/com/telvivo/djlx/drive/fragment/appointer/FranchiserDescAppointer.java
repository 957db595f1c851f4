/*
 * Loads two server results for a franchise description screen and hands each one back to the
 * FranchiserDescFragment given to the constructor. Each public method shows a progress indicator,
 * builds a string parameter map and enqueues an asynchronous Retrofit call on an APIService
 * obtained from ServiceUtil. In both callbacks the indicators are cleared first, and then the
 * result goes to a view method or an error toast is shown. A non-2xx HTTP response shows the HTTP
 * status message. A thrown failure is converted by ExceptionHandle into an ApiException, and its
 * message is shown.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.FranchiserDescFragment;
import com.telvivo.djlx.drive.model.BaseInfoVo;
import com.telvivo.djlx.drive.model.JudgeIsApplyVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FranchiserDescAppointer extends BaseAppointer<FranchiserDescFragment> {

    public FranchiserDescAppointer(FranchiserDescFragment view) {
        super(view);
    }

    /*** 获取入住政策 */
    public void getBaseInfo() {
        view.showProgress();
        // The type code is turned into text by concatenation, so 4 is sent as "4"; this method
        // requests no other type.
        Map<String, String> params = Datas.paramsOf("type", "" + 4);
        ServiceUtil.createService(APIService.class).getBaseInfo(params).enqueue(new Callback<ApiResponseBody<BaseInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVo>> call, Response<ApiResponseBody<BaseInfoVo>> response) {
                // Progress and loading views are cleared before the status check, so they close on
                // every outcome, including an HTTP error.
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Only the result payload inside the response body reaches the view; a 2xx HTTP
                // status is the only check made before this call.
                view.respBaseInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException ex = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }

    /*** 判断是否可申请加合伙人 */
    public void user_judgeIsApply(String cityCode) {
        view.showProgress();
        // The city code is sent unchanged under the key "city".
        Map<String, String> params = Datas.paramsOf("city", cityCode);
        ServiceUtil.createService(APIService.class).user_judgeIsApply(params).enqueue(new Callback<ApiResponseBody<JudgeIsApplyVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<JudgeIsApplyVo>> call, Response<ApiResponseBody<JudgeIsApplyVo>> response) {
                view.dismissProgress();
                // This path clears views with inVisibleAll, whereas getBaseInfo uses
                // inVisibleLoading.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respJudgeIsApply(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<JudgeIsApplyVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                ApiException ex = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }

}
