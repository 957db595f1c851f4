/*
 * Serves the activity-order detail screen: it loads one activity order, cancels or deletes it, and
 * fetches a serve-date value, reporting each result to OrderTravelDetailFragment. Each method
 * turns its arguments into a string map, creates an APIService through ServiceUtil, and enqueues
 * an asynchronous Retrofit call. The callbacks first reset the fragment's indicators and
 * visibility state. They then either forward the body's result to a resp… method or show a toast.
 * Cancel and delete first check login and open the login screen instead of sending anything when
 * no account is logged in.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.fragment.OrderTravelDetailFragment;
import com.telvivo.djlx.drive.model.TravelOrderInfoVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderTravelDetailAppointer extends BaseAppointer<OrderTravelDetailFragment> {

    public OrderTravelDetailAppointer(OrderTravelDetailFragment view) {
        super(view);
    }

    /**
     * Has no login check; the current token is sent with the id, e.g. id 12 is sent as "12" under
     * "activityOrderId".
     */
    public void user_getActivityOrderInfo (int activityOrderId) {
        // The inline loading state is cleared in the response callback through inVisibleLoading,
        // while the failure path replaces it via inVisibleAll and visibleNoData.
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "activityOrderId", activityOrderId+""
        );

        Call<ApiResponseBody<TravelOrderInfoVo>> call = ServiceUtil.createService(APIService.class).user_getActivityOrderInfo(params);
        call.enqueue(new Callback<ApiResponseBody<TravelOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelOrderInfoVo>> call, Response<ApiResponseBody<TravelOrderInfoVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Only the HTTP status is tested; a non-2xx reply shows its reason phrase and
                // leaves the detail unrendered.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The result object inside the body goes to the fragment unchanged for rendering.
                view.respActivityOrderInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelOrderInfoVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }

    /**
     * Returns right after opening the login screen when no account is logged in, so neither
     * callback runs and no progress is shown.
     */
    public void user_cancelActivityOrder (int activityOrderId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // The progress dialog opened here is closed in both the response and the failure callback.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "activityOrderId", activityOrderId+""
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_cancelActivityOrder(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respCancelOrder();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * Follows the same login check, progress handling and error handling as cancel, but posts to
     * the delete endpoint and reports success through respDeleteOrder.
     */
    public void user_deleteActivityOrder (int activityOrderId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "activityOrderId", activityOrderId+""
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_deleteActivityOrder(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respDeleteOrder();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * Always sends "location" = "1", needs no login, and touches no loading or visibility state,
     * so it can run alongside the detail fetch.
     */
    public void getServeDate () {
        Map<String, String> params = Datas.paramsOf(
                "location", 1+""
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).getServeDate(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                Object result = response.body().getResult();
                // The result is passed on as text via toString, whatever type the converter
                // produced.
                view.respServeDate(result.toString());
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());

            }
        });
    }
}
