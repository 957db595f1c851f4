/*
 * Drives the order detail fragment through Retrofit requests that load an activity order, cancel
 * it, delete it and fetch a serve date. Each method builds a string parameter map, creates the
 * call from APIService, registers it with retrofitCallAdd and enqueues it. Each callback first
 * returns if the call was cancelled, and otherwise removes it with retrofitCallRemove. The three
 * order callbacks also reset progress and visibility on the fragment held in view before reporting
 * a result or a toast.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.TravelOrderInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.travel.OrderTravelDetailFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Describe：订单详情页面
 */
public class OrderTravelDetailAppointer extends BaseAppointer<OrderTravelDetailFragment> {

    public OrderTravelDetailAppointer(OrderTravelDetailFragment view) {
        super(view);
    }


    /**
     * Loads one order for display. The loading view is shown before the request. Datas.paramsOf
     * takes alternating key and value arguments, so the token and the id go into the map, with id
     * 42 sent as the string "42". On a 2xx status the result object goes to respActivityOrderInfo
     * with no further checks.
     */
    public void user_getActivityOrderInfo(int activityOrderId) {
        view.visibleLoading();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "activityOrderId", activityOrderId + "");
        Call<ApiResponseBody<TravelOrderInfoVo>> call = ServiceUtil.createService(APIService.class).user_getActivityOrderInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelOrderInfoVo>> call, Response<ApiResponseBody<TravelOrderInfoVo>> response) {
                // A cancelled call returns before retrofitCallRemove and before any view method,
                // so the fragment is not touched for a request that was cancelled.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Every view state is hidden before the outcome is checked; a non-2xx reply then
                // shows the no-data view with the toast.
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                view.respActivityOrderInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelOrderInfoVo>> call, Throwable e) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // As on an HTTP error status, a network or parse failure shows the no-data view.
                view.visibleNoData();
                view.showToastCustomWrong(ExceptionHandle.handleException(e).getMessage());
            }

        });
    }

    /*取消订单*/
    public void user_cancelActivityOrder(int activityOrderId) {
        // Cancelling needs a login; without one the login page is opened from the fragment's
        // activity and no request is sent. Only the order id goes into the map; unlike the info
        // query, no token is added.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // This request is covered by the progress indicator rather than the loading view, and both
        // callbacks dismiss it and hide all states.
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("activityOrderId", activityOrderId + "");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_cancelActivityOrder(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                // Only the HTTP status decides the outcome; on 2xx, respCancelOrder is called
                // without reading the body.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respCancelOrder();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                // ExceptionHandle maps the throwable to an ApiException, and that exception's
                // message is shown as the error toast.
                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }

        });
    }


    /*删除订单*/
    public void user_deleteActivityOrder(int activityOrderId) {
        // Follows the same login gate and callback flow as cancelling, but uses the delete
        // endpoint and ends in respDeleteOrder.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
        Map<String, String> map = Datas.paramsOf("activityOrderId", activityOrderId + "");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_deleteActivityOrder(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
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
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }

        });
    }

    /**
     * Fetches a serve date with a fixed location parameter. Neither callback changes progress or
     * visibility state, so only a toast or respServeDate reaches the fragment.
     */
    public void getServeDate() {
        Map<String, String> map = Datas.paramsOf("location", "1");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).getServeDate(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                Object info = response.body().getResult();
                // A null result ends the call without notifying the fragment; any other result is
                // passed on as its toString text.
                if (info == null) {
                    return;
                }
                view.respServeDate(info.toString());
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }

        });
    }



}
