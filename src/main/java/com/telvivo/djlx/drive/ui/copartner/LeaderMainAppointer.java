/*
 * Loads one leader's details for LeaderMainFragment over Retrofit. user_leaderDetail sends the
 * leader id as a string parameter and registers the call with the base appointer. When the call
 * completes, it hides the progress and state views, then shows either the detail or a no-data view
 * with a message.
 */
package com.telvivo.djlx.drive.ui.copartner;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.LeaderDetailVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderMainAppointer extends BaseAppointer<LeaderMainFragment> {


    public LeaderMainAppointer(LeaderMainFragment view) {
        super(view);
    }

    /**
     * 领队主页
     */
    public void user_leaderDetail(int leaderId) {

        Map<String, String> params = Datas.paramsOf("leaderId", leaderId + "");
        retrofit2.Call<ApiResponseBody<LeaderDetailVo>> call = ServiceUtil.createService(APIService.class).user_leaderDetail(params);
        // The call is registered before it is enqueued, and each callback removes it once it
        // completes, unless it was cancelled.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<LeaderDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LeaderDetailVo>> call, Response<ApiResponseBody<LeaderDetailVo>> response) {
                // A cancelled call returns at once without touching the view.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // A non-2xx HTTP status shows the empty view with the HTTP reason text; only
                // successful responses reach respLeaderDetail.
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                ApiResponseBody<LeaderDetailVo> body = response.body();
                LeaderDetailVo bean = body.getResult();
                view.respLeaderDetail(bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LeaderDetailVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                // ExceptionHandle converts the throwable into an ApiException, whose message is
                // shown in the error toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

}
