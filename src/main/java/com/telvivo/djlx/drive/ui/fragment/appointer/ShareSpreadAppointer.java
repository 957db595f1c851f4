/*
 * Presenter for the share fragment that loads user centre, partner centre, activity, goods and
 * base-info data from the server. Each method builds a string parameter map, creates a Retrofit
 * call from APIService, registers it with the base class and enqueues it. Both callbacks drop
 * cancelled calls, unregister the call and dismiss progress. A non-2xx response toasts the HTTP
 * message; otherwise the unwrapped result goes to a matching resp method on the fragment.
 * user_getUserCentre also saves the result through UserDataUtils before the fragment sees it.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.bean.GoodDetailVo;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.bean.TravelDetailVo;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.ShareSpreadFragment;
import com.telvivo.djlx.drive.utils.UserDataUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareSpreadAppointer extends BaseAppointer<ShareSpreadFragment> {

    /**
     * Hands the fragment to the base class; the callbacks below reach it through the inherited
     * view field.
     */
    public ShareSpreadAppointer(ShareSpreadFragment View) {
        super(View);
    }

    /**
     * 获取用户详情
     */
    public void user_getUserCentre() {
        // Only the session token is sent, and there is no hasLogin check here as there is in
        // user_getPartnerUserCentre, so the request goes out even when signed out.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getUserCentre(params);
        // The call is registered before enqueue so it is tracked while in flight; each
        // non-cancelled callback path unregisters it.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserCentreVo>> call, Response<ApiResponseBody<UserCentreVo>> response) {
                // A cancelled call returns at once, so neither the call list nor the fragment is
                // touched afterwards.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Retrofit counts only HTTP 2xx as successful; any other status shows its status
                // message and the body is never read.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The result is saved through UserDataUtils before respUserCentre runs, so the
                // stored value is already set when the fragment handles it.
                UserDataUtils.setRecommendCode(response.body().getResult());
                view.respUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserCentreVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Transport and parse errors are turned into an ApiException, and its message is
                // shown as the error toast.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 获取合伙人申请中心页面详情
     */
    public void user_getPartnerUserCentre() {
        // When signed out this returns silently: no request, no progress change and no toast.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        // changeUserId is the current user's id turned into text by concatenation, so 42 becomes
        // "42".
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "changeUserId", AccountUtil.getInstance().getUserId() + "");
        Call<ApiResponseBody<PartnerUserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getPartnerUserCentre(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Loading views are hidden before the success check, so they clear on HTTP errors
                // as well as on success.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respPartnerUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * Shows the loading view first; inVisibleAll in either callback hides it again.
     */
    public void user_activityDetail(int activityId) {
        view.visibleLoading();
        // Only the activity id is sent, as a decimal string; no token goes with this request.
        Map<String, String> params = Datas.paramsOf("activityId", activityId + "");
        Call<ApiResponseBody<TravelDetailVo>> call = ServiceUtil.createService(APIService.class).user_activityDetail(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelDetailVo>> call, Response<ApiResponseBody<TravelDetailVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respActivityDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelDetailVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * Unlike user_activityDetail, the goods request carries the session token together with the
     * id.
     */
    public void user_goodsDetail(int goodsId) {
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsId", goodsId + "");
        Call<ApiResponseBody<GoodDetailVo>> call = ServiceUtil.createService(APIService.class).user_goodsDetail(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodDetailVo>> call, Response<ApiResponseBody<GoodDetailVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respGoodsDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodDetailVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 获取文章详情
     */
    public void app_getBaseInfo() {
        // The type is fixed at 5; TeamInfoAppointer calls the same endpoint with 8.
        Map<String, String> params = Datas.paramsOf("type", 5 + "");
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
                // Only the loading view is hidden here, not every state view as in the detail
                // requests.
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                BaseInfoVo result = response.body().getResult();
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // This failure path shows the raw throwable message and does not pass it through
                // ExceptionHandle.
                view.showToast(t.getMessage());
            }
        });
    }
}
