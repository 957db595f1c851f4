/*
 * Runs the network calls behind TravelCustomListFragment: fetching a page of the user's
 * custom-travel requests, and toggling follow on another user. Each request is registered with
 * retrofitCallAdd before it is enqueued and removed when its callback runs. Both callbacks return
 * early on a cancelled call, before touching the view. Each non-cancelled completion hides the
 * progress and loading views; list results, or null on failure, go to respListData.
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
import com.telvivo.djlx.drive.model.bean.TravelCustomListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelCustomListAppointer extends BaseAppointer<TravelCustomListFragment> {

    public TravelCustomListAppointer(TravelCustomListFragment v) {
        super(v);
    }

    /**
     * type is ignored; the call is passed straight to user_myAdvanceActivityList with the same
     * page and page size.
     */
    public void getSaleList(int type, int page, int pageSize){
        user_myAdvanceActivityList(page, pageSize);
    }

    public void user_myAdvanceActivityList(int page, int pageSize){
        // Paging values are sent as string form parameters; for example, page 2 with pageSize 30
        // becomes "2" and "30".
        Map<String, String> params = Datas.paramsOf(
                "page", "" + page,
                "pageSize", "" + pageSize
        );
        Call<ApiResponseBody<TravelCustomListVo>> call = ServiceUtil.createService(APIService.class).user_myAdvanceActivityList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelCustomListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelCustomListVo>> call, Response<ApiResponseBody<TravelCustomListVo>> response) {
                // A cancelled call returns before retrofitCallRemove or any view method, so the
                // fragment is not touched once the call is cancelled.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // An HTTP error passes null to respListData, as a failure does, and shows a toast.
                if (!response.isSuccessful()){
                    view.respListData(null);
                    view.showToast(response.message());
                }else {
                    // Only getResult() of the parsed body is handed on, so the fragment receives
                    // the list data, not the response wrapper.
                    view.respListData(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelCustomListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.respListData(null);
                // ExceptionHandle turns the throwable into an ApiException, whose message is shown
                // as the error toast.
                ApiException ex = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }

    public void user_focusOrNot(int userId, TextView textView){
        // Without a login, the user is sent to the login page, and neither a request nor a
        // progress indicator is started.
        if (!AccountUtil.getInstance().hasLogin()){
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "targetUserId", "" + userId
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_focusOrNot(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A successful response changes nothing on screen beyond hiding the progress and
                // loading views; only HTTP errors show a message.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException ex = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }


}
