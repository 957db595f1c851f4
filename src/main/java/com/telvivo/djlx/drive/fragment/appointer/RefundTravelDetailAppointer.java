/*
 * Loads and acts on one activity order's after-sale (refund) record for the detail screen: order
 * basics, the after-sale record itself, cancelling that record, and the server date. Each method
 * builds a form map, enqueues an APIService call, and passes the typed result or an error toast
 * back to the fragment. Every call except the date request sends the account token. No state is
 * kept between calls, so the order of requests is left to the fragment.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.RefundTravelDetailFragment;
import com.telvivo.djlx.drive.model.TravelOrderInfoVo;
import com.telvivo.djlx.drive.model.TravelSaleServiceInfoVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefundTravelDetailAppointer extends BaseAppointer<RefundTravelDetailFragment> {

    public RefundTravelDetailAppointer(RefundTravelDetailFragment fragment) {
        super(fragment);
    }

    /** 活动订单基本信息 */
    public void user_getActivityOrderInfo(int activityOrderId) {
        // Shows the page-level loading state. Both callbacks hide it before showing the result or
        // the no-data state.
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "activityOrderId", "" + activityOrderId);
        ServiceUtil.createService(APIService.class).user_getActivityOrderInfo(params).enqueue(new Callback<ApiResponseBody<TravelOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelOrderInfoVo>> call, Response<ApiResponseBody<TravelOrderInfoVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A non-2xx HTTP status only shows its reason phrase as a toast and leaves the
                // content hidden, without the no-data state.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respActivityOrderInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelOrderInfoVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    public void user_getActivitySaleServiceOrderInfo(int saleServiceId) {
        // Uses the modal progress dialog. saleServiceId is sent as-is, so 0 goes out as "0".
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "saleServiceId", "" + saleServiceId);
        ServiceUtil.createService(APIService.class).user_getActivitySaleServiceOrderInfo(params).enqueue(new Callback<ApiResponseBody<TravelSaleServiceInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelSaleServiceInfoVo>> call, Response<ApiResponseBody<TravelSaleServiceInfoVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respActivitySaleService(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelSaleServiceInfoVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                // Unlike the apply screen's version of this call, a failure here also switches to
                // the no-data state.
                view.visibleNoData();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /** 取消退款 */
    public void user_cancelSaleServiceActivity(final int saleServiceId) {
        view.showProgress();
        // An id of 0 is sent as an empty string, as the apply screen does for saleServiceId. Any
        // other id is sent as its decimal text.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "saleServiceId", saleServiceId == 0 ? "" : "" + saleServiceId);
        ServiceUtil.createService(APIService.class).user_cancelSaleServiceActivity(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // Only progress and loading are cleared. Unlike the fetch calls, the content views
                // are not hidden.
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.showToast(response.body().getMessage());
                // Tells the fragment the cancel succeeded, after the server's message has been
                // shown.
                view.respCancelSaleService();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    public void getServeDate() {
        // Sends no token and shows no progress or loading state. "location" is fixed at "1".
        Map<String, String> params = Datas.paramsOf("location", "1");
        ServiceUtil.createService(APIService.class).getServeDate(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The raw ApiResponseBody gives an untyped result, which is passed to the fragment
                // as its toString text.
                Object obj = response.body().getResult();
                view.respServeDate(obj.toString());
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                // A failure only shows a toast and changes no view state.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

}
