/*
 * Drives the subsidized trip order list screen. It loads pages of orders, records a booking time
 * on one order, and cancels or deletes orders, reporting each outcome to the
 * OrderTravelFreeListFragment it was built with through the inherited view field. Each method
 * builds a string parameter map with Datas.paramsOf, creates an APIService call, passes it to
 * retrofitCallAdd and then enqueues it. Both callbacks stop at once for a cancelled call;
 * otherwise they call retrofitCallRemove and clear the progress and loading views before any
 * result or error reaches the fragment. The three write methods check login first and, when logged
 * out, open the login page without sending a request.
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
import com.telvivo.djlx.drive.model.bean.TravelFreeOrderListVo;
import com.telvivo.djlx.drive.model.bean.TravelFreeOrderVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.travel.OrderTravelFreeListFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 补贴出游订单
 */
public class OrderTravelFreeListAppointer extends BaseAppointer<OrderTravelFreeListFragment> {
    /**
     * Hands the fragment to BaseAppointer, whose view field every callback below reports to.
     */
    public OrderTravelFreeListAppointer(OrderTravelFreeListFragment sView) {
        super(sView);
    }

    // 我的补贴订单列表
    public void user_myFreeOrderList(int status, int pageNo, int limit) {
        // A status of 0 is sent as an empty string and any other status, -1 included, as its
        // decimal text. For example, status 0, page 2 and limit 10 give status="", page="2" and
        // pageSize="10".
        Map<String, String> params = Datas.paramsOf("status", status==0?"":status+"", "page", pageNo+"", "pageSize", limit+"");
        Call<ApiResponseBody<TravelFreeOrderListVo>> call;
        // Status -1 switches to user_mySaleServiceFreeActivityOrderList, and every other status
        // uses user_myFreeActivityOrderList, with the same parameter map and result type.
        if (status == -1) {
            call = ServiceUtil.createService(APIService.class).user_mySaleServiceFreeActivityOrderList(params);
        } else {
            call = ServiceUtil.createService(APIService.class).user_myFreeActivityOrderList(params);
        }
        // The call goes to retrofitCallAdd before enqueue, and the matching retrofitCallRemove
        // runs in whichever callback fires.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelFreeOrderListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelFreeOrderListVo>> call, Response<ApiResponseBody<TravelFreeOrderListVo>> response) {
                // A cancelled call returns before retrofitCallRemove and before any view method,
                // so a cancelled request never updates the fragment.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                // These three hide calls run on every outcome that was not cancelled, before the
                // status is examined, so the screen leaves its loading state whether or not data
                // arrives.
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A non-2xx response passes null to respListData, as a failed load does, then shows
                // the HTTP message.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                // On a 2xx status the result object inside the body goes straight to respListData,
                // with no further check here.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelFreeOrderListVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A network failure hands null to the list, as the HTTP error path above does.
                view.respListData(null);
                // ExceptionHandle.handleException turns the Throwable into an ApiException, and
                // its message is shown with the custom error toast rather than the plain toast
                // used for HTTP errors.
                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });
    }
    // 提交预约时间
    public void user_addAppointmentTime(TravelFreeOrderVo bean, String appointmentTime) {
        // Without a login the method opens the login page from the fragment's activity and
        // returns, so no progress is shown and no request is sent.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // activityOrderId is read from the bean and sent as text, while appointmentTime is passed
        // through as given.
        Map<String, String> params = Datas.paramsOf("activityOrderId", bean.activityOrderId+"", "appointmentTime", appointmentTime);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addAppointmentTime(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // An HTTP error shows the status message and skips respAddAppointmentTime, so the
                // fragment is not told of any change.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The bean's appointmentTime is set only after a 2xx status, and the same updated
                // bean goes to respAddAppointmentTime; on any error the bean keeps its old value.
                bean.appointmentTime = appointmentTime;
                view.respAddAppointmentTime(bean);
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
    // 取消订单
    public void user_cancelActivityOrder(int activityOrderId) {
        // This is the same login guard as in user_addAppointmentTime: a logged-out user goes to
        // login and nothing is sent.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // Only the order id is sent. Success carries no data back, so respCancelOrder is only a
        // signal.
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
        // Same request shape as cancelling, differing only in the endpoint and the respDeleteOrder
        // callback.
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
