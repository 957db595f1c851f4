/*
 * Runs the requests of RefundGoodDetailFragment's after-sale detail screen. It loads one
 * after-sale record, cancels it, submits the return shipment's carrier and tracking number, and
 * fetches the server time. Each request builds a string parameter map and is registered with
 * retrofitCallAdd before it is enqueued. It is removed with retrofitCallRemove once a callback
 * passes the cancel check. Results go back through the fragment's resp methods, and errors become
 * toasts.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.GoodSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.RefundGoodDetailFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefundGoodDetailAppointer extends BaseAppointer<RefundGoodDetailFragment> {

    public RefundGoodDetailAppointer(RefundGoodDetailFragment view) {
        super(view);
    }
    /**
     *  根据售后saleServiceId获取售后信息
     */
    public void user_getGoodsOrderSaleServiceInfo(int saleServiceId) {
        // The loading view shown here is hidden on the success path. Both failure paths switch the
        // fragment to its no-data state.
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "saleServiceId", saleServiceId+"");
        Call<ApiResponseBody<GoodSaleServiceInfoVo>> call = ServiceUtil.createService(APIService.class).user_getGoodsOrderSaleServiceInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodSaleServiceInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodSaleServiceInfoVo>> call, Response<ApiResponseBody<GoodSaleServiceInfoVo>> response) {
                // Callbacks of cancelled calls return before touching the view or the call
                // registry.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message()); return;
                }
                view.respGoodSaleService(response.body().getResult());
            }
            @Override
            public void onFailure(Call<ApiResponseBody<GoodSaleServiceInfoVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }
    /**
     *  撤销售后
     */
    public void user_cancelSaleServiceGoods(int saleServiceId) {
        // Cancelling and the shipping submit use the progress dialog instead of the loading view.
        // On success they only notify the fragment through a callback with no arguments.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "saleServiceId", saleServiceId+"");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_cancelSaleServiceGoods(params);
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
                view.respCancelSaleServiceGoods();
            }
            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }

    /**
     *  填写寄件信息
     */
    public void user_addGoodsOrderPostNum(int saleServiceId, String postCompany,String postNumber) {
        view.showProgress();
        // postCompany and postNumber are sent unchanged alongside the token and saleServiceId.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "saleServiceId", saleServiceId+"",
                "postCompany",postCompany,
                "postNumber",postNumber
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addGoodsOrderPostNum(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // An HTTP error leaves the fragment's state as it was and only shows the status
                // message; respAddGoodsOrderPost runs only on success.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respAddGoodsOrderPost();
            }
            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }

    /**
     * 获取服务器时间
     */
    public void getServeDate() {
        // The location parameter is fixed at "1" and no token is sent. On every path this request
        // leaves the progress and loading views alone.
        Map<String, String> params = Datas.paramsOf("location",  "1");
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
                // The result is untyped, so whatever value arrives is passed on as its toString()
                // text. A null result is dropped without a toast, and respServeDate is not called.
                Object result = response.body().getResult();
                if (result == null) return;
                view.respServeDate(result.toString());
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                // Transport or parse failures are converted by ExceptionHandle, and their message
                // is shown with the error-style toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }



}
