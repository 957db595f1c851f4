/*
 * Loads a paged list of the user's travel activity orders and handles cancelling or deleting one
 * of them for OrderTravelListFragment. Every request is an asynchronous Retrofit call built from
 * string parameters, and its outcome reaches the fragment through resp callbacks or toasts. Cancel
 * and delete require a login; the list fetch does not check it.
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
import com.telvivo.djlx.drive.fragment.OrderTravelListFragment;
import com.telvivo.djlx.drive.model.TravelOrderListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderTravelListAppointer extends BaseAppointer<OrderTravelListFragment> {
    public OrderTravelListAppointer(OrderTravelListFragment view) {
        super(view);
    }

    //  获取我的订单列表
    public void user_getActivityOrderList(int status, int page, int pageSize) {
        // Only status 0 becomes an empty string; for example status 2, page 3 and pageSize 20 are
        // sent as "2", "3" and "20". Every status uses this one endpoint.
        Map<String, String> map = Datas.paramsOf("status", status == 0 ? "" : "" + status,
                "page", "" + page,
                "pageSize", "" + pageSize);
        APIService service = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody<TravelOrderListVo>> call = service.user_getActivityOrderList(map);
        // Each callback clears the progress, loading and content states first, whichever branch
        // follows.
        call.enqueue(new Callback<ApiResponseBody<TravelOrderListVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<TravelOrderListVo>> call, Response<ApiResponseBody<TravelOrderListVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                ApiResponseBody<TravelOrderListVo> result = response.body();
                // Only a 2xx reply reaches respListData, with the unwrapped TravelOrderListVo.
                view.respListData(result.getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelOrderListVo>> call, Throwable t) {
                // On failure respListData is not called at all, so the list keeps what it showed
                // before and only the toast reports the error.
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    // 取消订单
    public void user_cancelActivityOrder(int activityOrderId) {
        // A user who is not logged in goes to the login page, and no request is sent.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("activityOrderId", "" + activityOrderId);
        APIService service = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody> call = service.user_cancelActivityOrder(map);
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
                // Success carries no data; any list refresh is left to the fragment.
                view.respCancelOrder();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    // 删除订单
    public void user_deleteActivityOrder(int activityOrderId) {
        // Same login gate as cancel, followed by a request that carries only the order id.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("activityOrderId", "" + activityOrderId);
        APIService service = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody> call = service.user_deleteActivityOrder(map);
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
                // respDeleteOrder runs only after a 2xx reply.
                view.respDeleteOrder();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
