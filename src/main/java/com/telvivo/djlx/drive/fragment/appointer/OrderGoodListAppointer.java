/*
 * Drives the goods-order list screen: it pages through the user's goods orders and runs the
 * cancel, delete and confirm actions from the list. Each method builds a string parameter map,
 * creates a fresh APIService through ServiceUtil, and enqueues an asynchronous Retrofit call.
 * Every callback first clears the fragment's progress and loading indicators and hides its content
 * states. It then either passes the outcome to a resp… method on OrderGoodListFragment or shows a
 * toast. The three actions check login first and open the login screen instead of sending a
 * request when no account is logged in.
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
import com.telvivo.djlx.drive.fragment.OrderGoodListFragment;
import com.telvivo.djlx.drive.model.GoodOrderListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderGoodListAppointer extends BaseAppointer<OrderGoodListFragment> {

    public OrderGoodListAppointer(OrderGoodListFragment view) {
        super(view);
    }

    /**
     * Requests one page of orders; it sends no token and starts no indicator itself, yet both
     * callbacks still dismiss progress and loading.
     */
    public void user_getGoodsOrderList (int status, int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "status", status==0 ? "": status+"",
                "page", page+"",
                "pageSize", pageSize+""
        );

        Call<ApiResponseBody<GoodOrderListVo>> call = ServiceUtil.createService(APIService.class).user_getGoodsOrderList(params);
        call.enqueue(new Callback<ApiResponseBody<GoodOrderListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodOrderListVo>> call, Response<ApiResponseBody<GoodOrderListVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Only a non-2xx HTTP status counts as failure here; the toast shows the HTTP
                // reason phrase and the list is not updated.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The page payload goes to respListData, so appending versus replacing the rows is
                // left to the fragment.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodOrderListVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * When the account is not logged in, the login screen opens and the method returns without a
     * request or any callback.
     */
    public void user_cancelGoodsOrder (int goodsOrderId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // The blocking progress shown here is dismissed in both the response and the failure path.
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
     * Has the same login check and callback handling as cancel; only the endpoint differs, and
     * success is reported through respDeleteOrder.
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
     * Sends the id under "orderId" rather than "goodsOderId", so callers must pass the id the
     * confirm endpoint expects.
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
}
