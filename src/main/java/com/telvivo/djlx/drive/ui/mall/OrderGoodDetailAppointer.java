/*
 * Drives the order detail fragment by sending its order requests through Retrofit and mapping each
 * outcome onto the fragment's view methods. Each request method builds a string parameter map,
 * creates the call from APIService, registers it with retrofitCallAdd and enqueues it. Both
 * callbacks return at once for a cancelled call and otherwise unregister it before touching the
 * view. The detail fetch and the server time request run without a login check. Cancel, delete and
 * confirm instead send the user to login and make no request when nobody is logged in.
 */
package com.telvivo.djlx.drive.ui.mall;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.GoodOrderInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderGoodDetailAppointer extends BaseAppointer<OrderGoodDetailFragment> {
    public OrderGoodDetailAppointer(OrderGoodDetailFragment baseView) {
        super(baseView);
    }

    /**
     * Fetches one order's detail for the fragment. The loading view is shown before the request,
     * and the response path hides it along with everything else before showing either the data or
     * the no-data view.
     */
    public void user_getGoodsOrderInfo(int orderId) {
        view.visibleLoading();
        // Unlike the cancel, delete and confirm requests, this map carries the account token under
        // "token". The id goes as a decimal string under "goodsOderId", so order 42 is sent as
        // "42".
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsOderId", "" + orderId);
        Call<ApiResponseBody<GoodOrderInfoVo>> call = ServiceUtil.createService(APIService.class).user_getGoodsOrderInfo(map);
        // The call is registered before it is enqueued, so it is already registered when a
        // callback runs and removes it.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodOrderInfoVo>> call, Response<ApiResponseBody<GoodOrderInfoVo>> response) {
                // A cancelled call returns here without being unregistered and without changing
                // any view.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A non-2xx HTTP status shows the no-data view and the transport message and never
                // reaches respGoodOrderInfo. Loading views are already hidden by then.
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }

                // On a 2xx status the ApiResponseBody result goes to the fragment as it is; no
                // null check is made on it here.
                view.respGoodOrderInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodOrderInfoVo>> call, Throwable t) {
                // Network errors and failures to read the response arrive here instead of
                // onResponse.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                // ExceptionHandle turns the raw Throwable into an ApiException, and its message is
                // shown with showToastCustomWrong rather than the plain showToast used for HTTP
                // status errors.
                ApiException wrapException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(wrapException.getMessage());
            }
        });
    }

    /**
     * Cancels an order. Without a login the user is sent to the login page through the fragment's
     * activity, and no progress or request is started.
     */
    public void user_cancelGoodsOrder(int orderId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // Only the order id goes in the map, keyed "goodsOderId" as in the detail request; no
        // token is added here.
        Map<String, String> map = Datas.paramsOf(
                "goodsOderId", "" + orderId);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_cancelGoodsOrder(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A non-2xx status only shows the transport message and skips respCancelOrder.
                // Unlike the detail fetch, it does not show the no-data view.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respCancelOrder();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException wrapException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(wrapException.getMessage());
            }
        });
    }

    /**
     * Deletes an order with the same login gate, map key and callback handling as the cancel
     * request, ending in respDeleteOrder on a 2xx status.
     */
    public void user_deleteGoodsOrder(int orderId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        Map<String, String> map = Datas.paramsOf(
                "goodsOderId", "" + orderId);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_deleteGoodsOrder(map);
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
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException wrapException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(wrapException.getMessage());
            }
        });
    }

    /**
     * Confirms an order with the same flow as cancel and delete, but the id is sent under
     * "orderId" rather than "goodsOderId".
     */
    public void user_doConfirmGoodsOrder(int orderId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        Map<String, String> map = Datas.paramsOf(
                "orderId", "" + orderId);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doConfirmGoodsOrder(map);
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
                view.respConfirmGoodsOrder();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException wrapException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(wrapException.getMessage());
            }
        });
    }

    /**
     * 服务器当前时间
     */
    public void getServeDate() {
        // Asks the server for its current time with a fixed "location" value. No login check,
        // progress or loading view is involved.
        Map<String, String> map = Datas.paramsOf("location", "1");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).getServeDate(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);

                // Errors from this request only raise a toast; no progress or visibility view is
                // changed.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                Object data = response.body().getResult();
                // A 2xx response with a null result is dropped silently. Otherwise, whatever type
                // the result holds, only its toString text reaches respServeDate.
                if (data == null) return;
                view.respServeDate(data.toString());
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                ApiException wrapException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(wrapException.getMessage());
            }
        });
    }

}
