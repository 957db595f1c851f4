/*
 * Drives a paged list of the user's free travel activity orders and the row actions on it: booking
 * an appointment time, cancelling and deleting. Each method builds string parameters, enqueues an
 * asynchronous Retrofit call on APIService and answers OrderTravelFreeListFragment through its
 * resp callbacks. The list request picks one of two endpoints by status. All three row actions
 * first require a login.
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
import com.telvivo.djlx.drive.fragment.OrderTravelFreeListFragment;
import com.telvivo.djlx.drive.model.TravelFreeOrderListVo;
import com.telvivo.djlx.drive.model.TravelFreeOrderVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderTravelFreeListAppointer extends BaseAppointer<OrderTravelFreeListFragment> {
    public OrderTravelFreeListAppointer(OrderTravelFreeListFragment view) {
        super(view);
    }

    //  获取我的订单列表
    public void user_myFreeOrderList(int status, final int page, int pageSize) {
        // A status of 0 is sent as an empty string and any other value as its decimal form. For
        // example, status 0, page 1 and pageSize 10 give "", "1" and "10", while status -1 is sent
        // as "-1".
        Map<String, String> map = Datas.paramsOf("status", status == 0 ? "" : "" + status,
                "page", "" + page,
                "pageSize", "" + pageSize);
        APIService service = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody<TravelFreeOrderListVo>> call;

        // status 为 -1 时改用另一个列表接口
        if (status == -1) {
            // Both endpoints take the same map and return TravelFreeOrderListVo, so both share the
            // callback below.
            call = service.user_mySaleServiceFreeActivityOrderList(map);
        } else {
            call = service.user_myFreeActivityOrderList(map);
        }
        // Nothing is shown when the request starts, but both callbacks still dismiss the progress
        // and loading states, in case the fragment showed them itself.
        call.enqueue(new Callback<ApiResponseBody<TravelFreeOrderListVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<TravelFreeOrderListVo>> call, Response<ApiResponseBody<TravelFreeOrderListVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                ApiResponseBody<TravelFreeOrderListVo> result = response.body();
                // A 2xx reply hands the page data to respListData; a non-2xx reply returns before
                // that point, so the fragment then gets no list callback.
                view.respListData(result.getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelFreeOrderListVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // On failure respListData receives null, so the fragment's list handler must
                // accept null as "no data for this request".
                view.respListData(null);
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    // 添加预约时间
    public void user_addAppointmentTime(final TravelFreeOrderVo bean, final String appointmentTime) {

        // Without a login the user goes to the login page and the method returns before any
        // progress dialog or request.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("activityOrderId", "" + bean.activityOrderId,
                "appointmentTime", appointmentTime);
        APIService service = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody> call = service.user_addAppointmentTime(map);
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

                // The row bean is updated only after a 2xx reply, and the same instance goes back
                // to the fragment, so an adapter that holds it can redraw that row with the new
                // time.
                bean.appointmentTime = appointmentTime;
                view.respAddAppointmentTime(bean);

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

    // 取消订单
    public void user_cancelActivityOrder(int activityOrderId) {
        // Same login gate; the request sends only the order id, and success is reported through
        // respCancelOrder without any data.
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
        // Same login gate as cancel; only respDeleteOrder tells the fragment that the delete
        // succeeded.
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
