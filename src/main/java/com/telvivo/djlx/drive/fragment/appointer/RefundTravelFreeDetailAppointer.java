/*
 * Backs the refund-detail screen with four separate requests: order details, sale-service order
 * details, cancelling a sale-service application, and the server's current time. Each one reports
 * to the fragment through its own resp* method, or through a toast on error. No call depends on
 * another, so they may be made in any order.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.RefundTravelFreeDetailFragment;
import com.telvivo.djlx.drive.model.TravelOrderInfoVo;
import com.telvivo.djlx.drive.model.TravelSaleServiceInfoVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is reached through the view field supplied by BaseAppointer.
 */
public class RefundTravelFreeDetailAppointer extends BaseAppointer<RefundTravelFreeDetailFragment> {
    public RefundTravelFreeDetailAppointer(RefundTravelFreeDetailFragment baseView) {
        super(baseView);
    }


    /**
     * 预约订单明细
     */
    public void user_getActivityOrderInfo(int activityOrderId) {
        // On failure the fragment is put into its no-data state besides showing the error.
        view.visibleLoading();
        Map<String, String> paramsMap = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "activityOrderId", "" + activityOrderId);
        ServiceUtil.createService(APIService.class)
                .user_getActivityOrderInfo(paramsMap)
                .enqueue(new Callback<ApiResponseBody<TravelOrderInfoVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<TravelOrderInfoVo>> call, Response<ApiResponseBody<TravelOrderInfoVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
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

    /**
     * 售后单详情
     */
    public void user_getActivitySaleServiceOrderInfo(int saleServiceId) {
        // Shows the progress indicator; on failure the screen also switches to the no-data state.
        view.showProgress();
        Map<String, String> paramsMap = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "saleServiceId", "" + saleServiceId);
        ServiceUtil.createService(APIService.class)
                .user_getActivitySaleServiceOrderInfo(paramsMap)
                .enqueue(new Callback<ApiResponseBody<TravelSaleServiceInfoVo>>() {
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
                        // A failed detail load leaves the screen in the no-data state, matching
                        // the order lookup above.
                        view.visibleNoData();
                        ApiException exception = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(exception.getMessage());
                    }
                });
    }

    /**
     * 取消售后申请
     */
    public void user_cancelSaleServiceActivity(int saleServiceId) {
        view.showProgress();
        // A saleServiceId of 0 is sent as an empty string; any other value as its decimal text.
        Map<String, String> paramsMap = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "saleServiceId", saleServiceId == 0 ? "" : "" + saleServiceId);
        ServiceUtil.createService(APIService.class)
                .user_cancelSaleServiceActivity(paramsMap)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        // Unlike the lookups, cancelling does not call inVisibleAll, so the
                        // current content stays visible and only the indicators are hidden.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The server's message is shown before respCancelSaleService lets the
                        // fragment refresh after the cancellation.
                        view.showToast(response.body().getMessage());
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

    /**
     * 获取服务器时间
     */
    public void getServeDate() {
        // Sends no token and shows no loading indicator; only the fixed location value "1" is
        // passed.
        Map<String, String> paramsMap = Datas.paramsOf("location", "1");
        ServiceUtil.createService(APIService.class)
                .getServeDate(paramsMap)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The result arrives untyped, and its toString text is what the fragment
                        // receives as the server time.
                        Object result = response.body().getResult();
                        view.respServeDate(result.toString());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        // A failed time request only shows a toast; respServeDate is not called at
                        // all.
                        ApiException exception = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(exception.getMessage());
                    }
                });
    }
}
