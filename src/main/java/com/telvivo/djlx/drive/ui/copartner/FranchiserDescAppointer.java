/*
 * Issues the two network requests behind the franchise introduction screen and passes their
 * results back to FranchiserDescFragment. getBaseInfo fetches poster and share data for a poster
 * type and city, and user_judgeIsApply fetches the signed-in user's application status for a city.
 * Each request is registered with retrofitCallAdd before it is enqueued and removed again in
 * whichever callback runs. A non-2xx response shows the HTTP status message, while a transport
 * failure is mapped through ExceptionHandle into a custom error toast.
 */
package com.telvivo.djlx.drive.ui.copartner;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.bean.JudgeIsApplyVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FranchiserDescAppointer extends BaseAppointer<FranchiserDescFragment> {
    public FranchiserDescAppointer(FranchiserDescFragment fragment) {
        super(fragment);
    }

    /*** 查询介绍信息（海报和分享）
     * */
    public void getBaseInfo(int posterType,String city) {
        // The loading state is shown before the request, and both callbacks hide it again unless
        // the call was canceled.
        view.visibleLoading();
        // Parameters are sent as strings, so the int type is concatenated with an empty string; 15
        // becomes "15".
        Map<String, String> params = Datas.paramsOf(
                "type", posterType + "",
                "city", city
        );
        Call<ApiResponseBody<BaseInfoVo>> call = ServiceUtil.createService(APIService.class,null).getBaseInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<BaseInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVo>> call, Response<ApiResponseBody<BaseInfoVo>> response) {
                // A canceled call returns before it is removed or the view is updated, so the
                // fragment sees no callback for it.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The result can be null, and respBaseInfo then returns without changing anything.
                view.respBaseInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /*** 查询已登录用户在当前城市的申请状态，未登录时直接回调
     * */
    public void user_judgeIsApply(String city) {
        // Without a login no request is made at all, and the fragment switches to its login button
        // instead.
        if (!AccountUtil.getInstance().hasLogin()) {
            view.respJudgeNoLogin();
            return;
        }
        // The token comes from AccountUtil, so this request depends on the login check above
        // having passed.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "city", city
        );
        Call<ApiResponseBody<JudgeIsApplyVo>> call = ServiceUtil.createService(APIService.class).user_judgeIsApply(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<JudgeIsApplyVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<JudgeIsApplyVo>> call, Response<ApiResponseBody<JudgeIsApplyVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respJudgeIsApply(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<JudgeIsApplyVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
