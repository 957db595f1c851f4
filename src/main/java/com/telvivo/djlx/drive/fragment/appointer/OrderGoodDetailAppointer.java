/*
 * Backs the goods-order detail screen by turning its requests into asynchronous Retrofit calls and
 * reporting each outcome back to the OrderGoodDetailFragment it is built with. It can load one
 * goods order, cancel it, delete it, confirm it, and fetch a serve-date value. Every method builds
 * a string map of form parameters with Datas.paramsOf, creates a fresh APIService from
 * ServiceUtil, and enqueues the call. Each callback first resets the fragment's progress and
 * loading state, then either hands the result to a matching resp… method or shows a toast. The
 * cancel, delete and confirm actions send the user to login instead of making a request when no
 * account is logged in.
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
import com.telvivo.djlx.drive.fragment.OrderGoodDetailFragment;
import com.telvivo.djlx.drive.model.GoodOrderInfoVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderGoodDetailAppointer extends BaseAppointer<OrderGoodDetailFragment> {

    public OrderGoodDetailAppointer(OrderGoodDetailFragment view) {
        super(view);
    }

    /**
     * Loads a single goods order for display; it makes no login check and sends whatever token
     * AccountUtil currently holds, so the server decides whether the request is allowed.
     */
    public void user_getGoodsOrderInfo(int goodsOrderId) {
        // Shows the inline loading state rather than the blocking progress used by the action
        // methods; both callbacks clear it again.
        view.visibleLoading();
        // The id is sent as its decimal string, e.g. 57 becomes "57", under the key "goodsOderId"
        // exactly as written, alongside the token.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "goodsOderId", goodsOrderId + ""
        );

        // A new service instance is created for every request; nothing is cached in this class.
        Call<ApiResponseBody<GoodOrderInfoVo>> call = ServiceUtil.createService(APIService.class).user_getGoodsOrderInfo(params);
        call.enqueue(new Callback<ApiResponseBody<GoodOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodOrderInfoVo>> call, Response<ApiResponseBody<GoodOrderInfoVo>> response) {
                // Indicators are cleared before the success check so that both the success and the
                // error outcome leave no spinner behind.
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Only the HTTP status is checked here; a non-2xx reply shows the HTTP reason
                // phrase and returns before the fragment receives any data.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // Success hands the payload inside the response body straight to the fragment,
                // which is responsible for rendering it.
                view.respGoodOrderInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodOrderInfoVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                // ExceptionHandle maps the raw Throwable to an ApiException whose message is what
                // the user sees.
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }

    /**
     * If the account is not logged in, the login screen opens and no request is sent, so the
     * fragment gets no callback in that case.
     */
    public void user_cancelGoodsOrder (int goodsOrderId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // Blocking progress is shown before the request and is dismissed in both the response and
        // the failure callback.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "goodsOderId", goodsOrderId+""
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_cancelGoodsOrder(params);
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
     * Follows the same login check, progress and callback flow as cancel, but calls the delete
     * endpoint and reports success through respDeleteOrder.
     */
    public void user_deleteGoodsOrder (int goodsOrderId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "goodsOderId", goodsOrderId+""
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_deleteGoodsOrder(params);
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
     * Unlike cancel and delete, the id is sent under the key "orderId", so the value passed here
     * must be whatever id the confirm endpoint expects.
     */
    public void user_doConfirmGoodsOrder (int orderId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "orderId", orderId+""
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doConfirmGoodsOrder(params);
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

                view.respConfirmGoodsOrder();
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
     * Has no login check and no loading indicator, and its callbacks leave the page's visibility
     * state untouched; it always sends the fixed parameter "location" = "1".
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
                // Whatever type the converter produced for the result is turned into text with
                // toString before the fragment receives it.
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
