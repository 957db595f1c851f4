/*
 * Backs the refund detail screen: it loads an activity order and its after-sale record, cancels an
 * after-sale request, and fetches a server date string. Each Retrofit call is registered before
 * enqueue and removed in its callback, and a canceled call returns before touching the view. The
 * order and after-sale lookups switch to the no-data placeholder on an HTTP error or a network
 * failure. Cancel and the date fetch only toast on error. getServeDate shows no progress or
 * loading UI at all.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.TravelOrderInfoVo;
import com.telvivo.djlx.drive.model.bean.TravelSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.travel.RefundTravelDetailFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefundTravelDetailAppointer extends BaseAppointer<RefundTravelDetailFragment> {

    public RefundTravelDetailAppointer(RefundTravelDetailFragment view) {
        super(view);
    }


    /**
     * 活动订单详情
     */
    public void user_getActivityOrderInfo(int activityOrderId) {
        // The loading view is hidden again in onResponse. onFailure calls dismissProgress and
        // inVisibleAll but not inVisibleLoading.
        view.visibleLoading();

        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "activityOrderId", "" + activityOrderId
        );

        Call<ApiResponseBody<TravelOrderInfoVo>> call = ServiceUtil.createService(APIService.class).user_getActivityOrderInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelOrderInfoVo>> call, Response<ApiResponseBody<TravelOrderInfoVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }

                // The parsed result goes to the fragment with no check on it here.
                view.respActivityOrderInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelOrderInfoVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();

                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }


    /**
     * Unlike the lookup of the same name on the apply screen, an HTTP error or a failure here also
     * shows the no-data placeholder.
     */
    public void user_getActivitySaleServiceOrderInfo(int saleServiceId) {
        view.showProgress();

        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "saleServiceId", "" + saleServiceId
        );

        Call<ApiResponseBody<TravelSaleServiceInfoVo>> call = ServiceUtil.createService(APIService.class).user_getActivitySaleServiceOrderInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelSaleServiceInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelSaleServiceInfoVo>> call, Response<ApiResponseBody<TravelSaleServiceInfoVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }

                view.respActivitySaleService(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelSaleServiceInfoVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();

                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * Cancels the after-sale request with the given id. An id of 0 is sent as an empty string
     * rather than "0".
     */
    public void user_cancelSaleServiceActivity(int saleServiceId) {
        view.showProgress();

        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "saleServiceId", saleServiceId == 0 ? "" : "" + saleServiceId
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_cancelSaleServiceActivity(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                // Only progress and loading are cleared here. inVisibleAll is not called, so the
                // screen content stays as it was.
                view.inVisibleLoading();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The server's message is shown before the fragment is told the cancel succeeded.
                view.showToast(response.body().getMessage());
                view.respCancelSaleService();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }


    /**
     * Requests a date string from the server with the location fixed to "1". No progress or
     * loading state is shown.
     */
    public void getServeDate() {
        Map<String, String> params = Datas.paramsOf(
                "location", "1"
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).getServeDate(params);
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

                Object result = response.body().getResult();
                // A null result is dropped silently, with no toast and no callback. Any other
                // value reaches the fragment through toString.
                if (result == null) {
                    return;
                }
                view.respServeDate(result.toString());
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);

                ApiException exception = ExceptionHandle.handleException(t);
                // Only the mapped error message is shown, and the fragment's date callback is not
                // called.
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

}
