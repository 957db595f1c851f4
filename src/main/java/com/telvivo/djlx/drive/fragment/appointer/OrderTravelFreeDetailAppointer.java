/*
 * Loads one free travel activity order for a detail page and sends the user's cancel, delete and
 * appointment-time actions to the server, then reports each outcome back to
 * OrderTravelFreeDetailFragment. Every method builds a string parameter map, creates an APIService
 * through ServiceUtil and enqueues an asynchronous Retrofit call, so it returns before any result
 * arrives. Success is passed on through the fragment's resp callbacks, while HTTP errors and
 * failures become toasts. The three write actions first check that the user is logged in; the
 * detail fetch and the service-date fetch do not.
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
import com.telvivo.djlx.drive.fragment.OrderTravelFreeDetailFragment;
import com.telvivo.djlx.drive.model.TravelOrderInfoVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every callback reaches the page through the inherited view, which is the fragment given to the
 * constructor.
 */
public class OrderTravelFreeDetailAppointer extends BaseAppointer<OrderTravelFreeDetailFragment> {
    public OrderTravelFreeDetailAppointer(OrderTravelFreeDetailFragment view) {
        super(view);
    }

    // 获取活动订单详情
    public void user_getActivityOrderInfo(int activityOrderId) {
        // Puts the page in its loading state before the request; onResponse clears it again with
        // inVisibleLoading. The token is read from AccountUtil at call time, and the id goes out
        // as a decimal string, so 42 is sent as "42".
        view.visibleLoading();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "activityOrderId", "" + activityOrderId);
        APIService service = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody<TravelOrderInfoVo>> call = service.user_getActivityOrderInfo(map);
        call.enqueue(new Callback<ApiResponseBody<TravelOrderInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelOrderInfoVo>> call, Response<ApiResponseBody<TravelOrderInfoVo>> response) {
                // Each reply first clears the progress dialog, the loading state and all content
                // states, so only the branch below decides what the page shows.
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                // isSuccessful is true only for HTTP 2xx codes; any other code shows the HTTP
                // reason phrase and leaves the content hidden.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                ApiResponseBody<TravelOrderInfoVo> result = response.body();
                // The unwrapped TravelOrderInfoVo is passed to the fragment as it is; nothing here
                // checks the body or the result for null.
                view.respActivityOrderInfo(result.getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelOrderInfoVo>> call, Throwable t) {
                view.dismissProgress();
                // Retrofit calls onFailure for network errors and for replies it could not
                // convert; the page then shows its no-data state, with the message that
                // ExceptionHandle derives from the throwable.
                view.inVisibleAll();
                view.visibleNoData();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    // 取消订单
    public void user_cancelActivityOrder(int activityOrderId) {
        // Login gate: a user who is not logged in is sent to the login page, and no progress
        // dialog or request follows.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // The only parameter is the order id; no token is added to this map.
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
                // The fragment gets only a signal without data, so refreshing the order after a
                // cancel is up to respCancelOrder.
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

    // 添加预约时间
    public void user_addAppointmentTime(final TravelOrderInfoVo bean, final String appointmentTime) {

        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // The new time is sent exactly as the caller formatted it, next to the order id read from
        // the bean.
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

                // The bean changes only after a 2xx reply, so a failed call leaves its old
                // appointmentTime. The same instance goes back to the fragment, which therefore
                // sees the new time on the object it already holds.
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

    // 获取服务日期
    public void getServeDate() {
        // Sends a fixed location of "1". This method touches no progress or loading state, so its
        // reply leaves the page's current visibility as it is.
        Map<String, String> map = Datas.paramsOf("location", "1");
        APIService service = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody> call = service.getServeDate(map);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The call uses the raw ApiResponseBody type, so the result is an Object and the
                // fragment receives its toString(). A null result ends the callback silently,
                // without a toast.
                Object object = response.body().getResult();
                if (object == null) {
                    return;
                }
                view.respServeDate(object.toString());
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                // A failure here only shows a toast, because nothing was hidden when the request
                // started.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

}
