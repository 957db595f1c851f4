/*
 * Drives the travel activity detail screen by loading an activity's detail, toggling the user's
 * like on it, and recording a page-view statistic. Each of these is an asynchronous Retrofit
 * request whose outcome is pushed back into the TravelDetailFragment held as view. Every request
 * is passed to retrofitCallAdd before it is enqueued, and to retrofitCallRemove in whichever
 * callback runs. A cancelled call returns before it touches the view. Liking needs a logged-in
 * account and opens the login page otherwise, while the statistic is skipped without notice for
 * guests.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.TravelDetailVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelDetailAppointer extends BaseAppointer<TravelDetailFragment> {

    public TravelDetailAppointer(TravelDetailFragment view) {
        super(view);
    }

    /**
     * Fetches the detail of one activity, with the id sent as a decimal string. On success the
     * view receives the result from the response body. On a non-2xx response it hides all content,
     * shows the no-data state and toasts the HTTP message.
     */
    public void user_activityDetail(int activityId) {
        Map<String, String> params = Datas.paramsOf(
                "activityId", ""+activityId);

        Call<ApiResponseBody<TravelDetailVo>> call = ServiceUtil.createService(APIService.class).user_activityDetail(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelDetailVo>> call, Response<ApiResponseBody<TravelDetailVo>> response) {
                // A cancelled call returns here, before retrofitCallRemove and before any view
                // method, so nothing reaches the view once the call has been cancelled.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // All states are hidden first, before the code either shows no-data or hands the
                // result to the view.
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                view.respActivityDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelDetailVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                // The transport-failure path shows the no-data state, as an unsuccessful HTTP
                // response does.
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Sends the opposite of the current like flag with type "3": result.isLike 1 sends "0", and
     * any other value (0, 2, ...) sends "1". The TextView is not read here; it is only carried
     * through to respAddUserLike so that the view can update that label.
     */
    public void user_addUserLike(TravelDetailVo result,TextView tv_collect) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();

        Map<String, String> params = Datas.paramsOf("id",""+result.activityId,
                "isLike",result.isLike==1?"0":"1","type","3");

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserLike(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The new flag is computed again from result.isLike when the response arrives. If
                // result.isLike were changed in between, the value passed here would no longer
                // match the one that was sent.
                view.respAddUserLike(result.isLike==1?0:1,tv_collect);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Records one view of this activity page with channelType "1", pageType "4" and the activity
     * id as objectId, and passes recommendCode through as given. Guests return before any request
     * is built. Apart from dismissProgress, only a non-2xx response shows anything, as a toast; a
     * transport failure stays silent.
     */
    public void user_addStatisticPage(int activityId, String recommendCode) {
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }

        Map<String, String> params = Datas.paramsOf("channelType","1",
                "pageType","4","objectId",""+activityId,"recommendCode",recommendCode);

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticPage(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
            }
        });
    }

}
