/*
 * Backs the free order detail fragment with Retrofit requests that load an activity order, cancel
 * or delete it, set its appointment time and fetch a serve date. Every method builds a string
 * parameter map, creates the call from APIService, registers it through retrofitCallAdd and then
 * enqueues it. A callback for a cancelled call returns at once; otherwise it removes the call with
 * retrofitCallRemove. The order callbacks hide the progress and view states before passing the
 * result or an error toast to the fragment held in view. Cancel, delete and appointment first
 * check the login and open the login page when it is missing.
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
import com.telvivo.djlx.drive.model.bean.TravelOrderInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.travel.OrderTravelFreeDetailFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Describe：订单详情页面
 */
public class OrderTravelFreeDetailAppointer extends BaseAppointer<OrderTravelFreeDetailFragment> {

    public OrderTravelFreeDetailAppointer(OrderTravelFreeDetailFragment view) {
        super(view);
    }


    /**
     * Shows the loading view, then queries one order. The map is built from alternating key and
     * value arguments: the token, then the id as text, so id 7 becomes "7". On a 2xx status the
     * result is handed to respActivityOrderInfo unchecked.
     */
    public void user_getActivityOrderInfo(int activityOrderId) {
        view.visibleLoading();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "activityOrderId", activityOrderId + "");
        Call<ApiResponseBody<TravelOrderInfoVo>> call = ServiceUtil.createService(APIService.class).user_getActivityOrderInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelOrderInfoVo>> call, Response<ApiResponseBody<TravelOrderInfoVo>> response) {
                // Returning before retrofitCallRemove and any view call means a cancelled request
                // leaves the fragment untouched.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // All states are hidden first; on a non-2xx status the no-data view is then shown
                // with the toast.
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                view.respActivityOrderInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelOrderInfoVo>> call, Throwable e) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // A thrown failure (network, parsing) switches to the no-data view, as an HTTP
                // error status does.
                view.visibleNoData();
                view.showToastCustomWrong(ExceptionHandle.handleException(e).getMessage());
            }

        });
    }

    /*取消订单*/
    public void user_cancelActivityOrder(int activityOrderId) {
        // Without a login the login page is opened from the fragment's activity and nothing is
        // sent. The map then holds only the order id, with no token, unlike the info query.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // A progress indicator rather than the loading view covers this call; both callbacks
        // dismiss it and hide all view states.
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("activityOrderId", activityOrderId + "");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_cancelActivityOrder(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                // Success here is judged by the HTTP status alone; respCancelOrder gets no data
                // from the body.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respCancelOrder();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                // ExceptionHandle converts the throwable into an ApiException, and its message
                // becomes the error toast.
                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }

        });
    }


    /*删除订单*/
    public void user_deleteActivityOrder(int activityOrderId) {
        // Uses the same login gate and callback flow as cancelling, with the delete endpoint and
        // respDeleteOrder on success.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
        Map<String, String> map = Datas.paramsOf("activityOrderId", activityOrderId + "");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_deleteActivityOrder(map);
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
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }

        });
    }

    /*申请预约时间*/
    public void user_addAppointmentTime(final TravelOrderInfoVo bean,final String appointmentTime) {
        // The login check runs before bean is read, so with no login the bean is never
        // dereferenced. Past this point bean must be non-null, because its activityOrderId is read
        // to build the map.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
        // The order id comes from the bean, and the chosen time string is sent exactly as the
        // caller passed it.
        Map<String, String> map = Datas.paramsOf("activityOrderId", bean.activityOrderId + "","appointmentTime",appointmentTime);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addAppointmentTime(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                // On a non-2xx status the bean keeps its old appointmentTime, so the fragment's
                // copy is not changed by a rejected request.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The new time is written into the same bean object only after a 2xx reply, and
                // that object is handed back through respAddAppointmentTime.
                bean.appointmentTime = appointmentTime;
                view.respAddAppointmentTime(bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }

        });
    }

    /**
     * Requests a serve date with a fixed location value. Neither callback touches progress or
     * visibility; the fragment sees only respServeDate or a toast.
     */
    public void getServeDate() {
        Map<String, String> map = Datas.paramsOf("location", "1");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).getServeDate(map);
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
                Object info = response.body().getResult();
                // A null result stops here without notifying the fragment; otherwise respServeDate
                // receives the result's toString text.
                if (info == null) {
                    return;
                }
                view.respServeDate(info.toString());
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }

        });
    }

}
