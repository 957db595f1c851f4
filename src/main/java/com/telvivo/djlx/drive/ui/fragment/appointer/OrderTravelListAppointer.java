/*
 * Drives the regular trip order list screen for OrderTravelListFragment: it loads pages of orders
 * and cancels or deletes a single order. Each request follows the same sequence: build the
 * parameter map, create the APIService call, register it with retrofitCallAdd and enqueue it. In
 * either callback it returns at once on cancellation; otherwise it calls retrofitCallRemove and
 * hides the progress and loading views before reporting. Cancel and delete redirect to login when
 * the user is not logged in, while the list request has no such check.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.TravelOrderListVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.travel.OrderTravelListFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 出游订单
 */
public class OrderTravelListAppointer extends BaseAppointer<OrderTravelListFragment> {
    public OrderTravelListAppointer(OrderTravelListFragment sView) {
        super(sView);
    }

    // 我的出游订单列表
    public void user_getActivityOrderList(int status, int pageNo, int limit) {
        // Status 0 is sent as an empty string and any other value as its number. For example,
        // status 3, page 1 and limit 20 give status="3", page="1" and pageSize="20".
        Map<String, String> params = Datas.paramsOf("status", status==0?"":status+"", "page", pageNo+"", "pageSize", limit+"");
        // Unlike the subsidized list, every status, -1 included, goes to the same
        // user_getActivityOrderList endpoint.
        Call<ApiResponseBody<TravelOrderListVo>> call = ServiceUtil.createService(APIService.class).user_getActivityOrderList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelOrderListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelOrderListVo>> call, Response<ApiResponseBody<TravelOrderListVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // On an HTTP error respListData is not called at all, so the fragment receives
                // only the toast and not a null list.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelOrderListVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Transport failures also skip respListData, and the message of the converted
                // ApiException goes to the custom error toast.
                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });
    }
    // 取消订单
    public void user_cancelActivityOrder(int activityOrderId) {
        // A logged-out user is sent to the login page, and the method returns before showing
        // progress or sending anything.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("activityOrderId", activityOrderId+"");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_cancelActivityOrder(params);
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
                // Success returns no data, so respCancelOrder only signals that the cancel went
                // through.
                view.respCancelOrder();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });
    }
    // 删除订单
    public void user_deleteActivityOrder(int activityOrderId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // Same single-id request as cancelling, differing only in the endpoint and the
        // respDeleteOrder callback.
        Map<String, String> params = Datas.paramsOf("activityOrderId", activityOrderId+"");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_deleteActivityOrder(params);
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
                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });
    }
}
