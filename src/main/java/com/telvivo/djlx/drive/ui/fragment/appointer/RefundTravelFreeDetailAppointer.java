/*
 * Backs the refund detail screen. It loads the order and after-sale details, cancels an after-sale
 * application, and fetches a date string from the server. Each method builds a parameter map and
 * enqueues a Retrofit call registered with retrofitCallAdd. The callback removes that call, clears
 * the matching loading state and hands the result to the fragment's resp* methods, while cancelled
 * calls return without touching the view. Both detail fetches fall back to the no-data state on
 * HTTP errors and network failures alike.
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
import com.telvivo.djlx.drive.ui.travel.RefundTravelFreeDetailFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefundTravelFreeDetailAppointer extends BaseAppointer<RefundTravelFreeDetailFragment> {

    public RefundTravelFreeDetailAppointer(RefundTravelFreeDetailFragment fragment) {
        super(fragment);
    }

    /**
     *  获取订单详情
     */
    public void user_getActivityOrderInfo(int activityOrderId){
        // The order id is sent as a string with the token. The inline loading state is cleared in
        // both callbacks.
        view.visibleLoading();
        Map<String,String> map = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "activityOrderId",""+activityOrderId
        );
        Call<ApiResponseBody<TravelOrderInfoVo>> call = ServiceUtil.createService(APIService.class).user_getActivityOrderInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelOrderInfoVo>> call, Response<ApiResponseBody<TravelOrderInfoVo>> response) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (response.isSuccessful()) {
                    view.respActivityOrderInfo(response.body().getResult());
                }else{
                    view.visibleNoData();
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelOrderInfoVo>> call, Throwable throwable) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                ApiException exception = ExceptionHandle.handleException(throwable);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 获取售后详情
     */
    public void user_getActivitySaleServiceOrderInfo(int saleServiceId){
        // Shows a progress dialog. Both an HTTP error and a network failure end in the no-data
        // state.
        view.showProgress();
        Map<String,String> map = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "saleServiceId",""+saleServiceId
        );
        Call<ApiResponseBody<TravelSaleServiceInfoVo>> call = ServiceUtil.createService(APIService.class).user_getActivitySaleServiceOrderInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelSaleServiceInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelSaleServiceInfoVo>> call, Response<ApiResponseBody<TravelSaleServiceInfoVo>> response) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (response.isSuccessful()) {
                    view.respActivitySaleService(response.body().getResult());
                }else{
                    view.visibleNoData();
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelSaleServiceInfoVo>> call, Throwable throwable) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                ApiException exception = ExceptionHandle.handleException(throwable);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 撤销售后申请
     * @param saleServiceId  为0时传空
     */
    public void user_cancelSaleServiceActivity(int saleServiceId){
        // Sends the token and the sale-service id, for example 12 as "12". Only progress and
        // loading are cleared afterwards and inVisibleAll is not called, so the rest of the layout
        // stays as it was.
        view.showProgress();
        Map<String,String> map = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "saleServiceId", saleServiceId == 0 ? "" : ""+saleServiceId
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_cancelSaleServiceActivity(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // respCancelSaleService runs only after an HTTP success, with the body's message
                // as the toast. Otherwise the HTTP status message is shown and the view is not
                // told of any change.
                if (response.isSuccessful()) {
                    view.showToast(response.body().getMessage());
                    view.respCancelSaleService();
                }else{
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException exception = ExceptionHandle.handleException(throwable);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 获取时间
     */
    public void getServeDate() {
        // Shows no progress or loading state, so its callbacks clear none. The location parameter
        // is fixed at "1".
        Map<String, String> params = Datas.paramsOf(
                "location","1"
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).getServeDate(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                if (response.isSuccessful()) {
                    Object result = response.body().getResult();
                    // A missing result is ignored without any message. Otherwise the view receives
                    // the result's toString, whatever type of object the body holds.
                    if (result == null) {
                        return;
                    }
                    view.respServeDate(result.toString());
                }else{
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                // A network failure only shows a toast, and respServeDate is not called.
                ApiException exception = ExceptionHandle.handleException(throwable);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }
}
