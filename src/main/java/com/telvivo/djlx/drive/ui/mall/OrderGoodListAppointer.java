/*
 * Loads pages of the user's goods orders for the list fragment and runs cancel, delete and confirm
 * actions on them. Every request follows the same pattern: build a string parameter map, create
 * the call from APIService, register it with retrofitCallAdd and enqueue it. Each callback returns
 * at once for a cancelled call. Otherwise it unregisters the call and clears the fragment's
 * progress, loading and visibility state, then either shows a message or hands the result to a
 * resp method. The list fetch has no login check, while the three actions send the user to login
 * and make no request when nobody is logged in.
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
import com.telvivo.djlx.drive.model.bean.GoodOrderListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderGoodListAppointer extends BaseAppointer<OrderGoodListFragment> {
    public OrderGoodListAppointer(OrderGoodListFragment baseView) {
        super(baseView);
    }

    /**
     * Requests one page of orders filtered by status. It shows no progress or loading view itself,
     * yet each callback still calls dismissProgress and inVisibleLoading.
     */
    public void user_getGoodsOrderList(int status, int pageNum, int pageSize) {
        // Status 0 is sent as an empty string rather than "0". Any other status, and both paging
        // numbers, go as decimal strings, so status 3, page 2 and size 10 send "3", "2" and "10".
        // No token is added to this map.
        Map<String, String> map = Datas.paramsOf(
                "status", status == 0 ? "" : "" + status,
                "page", "" + pageNum,
                "pageSize", "" + pageSize);
        Call<ApiResponseBody<GoodOrderListVo>> call = ServiceUtil.createService(APIService.class).user_getGoodsOrderList(map);
        // Registered before enqueue so the callbacks below can unregister it.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodOrderListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodOrderListVo>> call, Response<ApiResponseBody<GoodOrderListVo>> response) {
                // A cancelled call returns before it is unregistered or the view is touched, so
                // nothing from it reaches the fragment.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A non-2xx status only toasts the HTTP message. No no-data view is shown and
                // respListData is not called.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The page result goes to respListData without a null check here.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodOrderListVo>> call, Throwable t) {
                // Network and response-reading failures arrive here. The Throwable is wrapped by
                // ExceptionHandle and its message is shown through showToastCustomWrong.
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
     * Cancels an order. Without a login the user goes to the login page through the fragment's
     * activity and nothing else happens; otherwise progress is shown and a 2xx reply ends in
     * respCancelOrder.
     */
    public void user_cancelGoodsOrder(int orderId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // Only the id is sent, as a decimal string under "goodsOderId".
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
     * Deletes an order with the same login gate, parameter key and callback handling as cancel,
     * ending in respDeleteOrder.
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
     * Confirms an order like cancel and delete, except that the id is keyed "orderId" and a 2xx
     * reply ends in respConfirmGoodsOrder.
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

}
