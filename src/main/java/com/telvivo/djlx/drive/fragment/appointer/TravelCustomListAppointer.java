/*
 * Presenter for TravelCustomListFragment that handles a paged TravelCustomListVo request and a
 * user_focusOrNot request. getSaleList forwards the paging to user_myAdvanceActivityList. That
 * method enqueues the list call and hands the result, or null on a transport failure, to
 * respListData. user_focusOrNot checks the login state first and opens the login page, with no
 * server call, when nobody is signed in. Otherwise it sends targetUserId and reports only errors
 * back, as toasts.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.fragment.TravelCustomListFragment;
import com.telvivo.djlx.drive.model.TravelCustomListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelCustomListAppointer extends BaseAppointer<TravelCustomListFragment> {

    public TravelCustomListAppointer(TravelCustomListFragment view) {
        super(view);
    }

    /**
     * Forwards page and pageSize unchanged to user_myAdvanceActivityList.
     */
    public void getSaleList(int type, int page, int pageSize) {
        user_myAdvanceActivityList(page, pageSize);
    }

    /**
     * page and pageSize are sent as decimal strings. No progress is shown first, though both
     * callbacks call dismissProgress.
     */
    public void user_myAdvanceActivityList(int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf("page", page + "",
                "pageSize", pageSize + "");
        ServiceUtil.createService(APIService.class)
                .user_myAdvanceActivityList(params)
                .enqueue(new Callback<ApiResponseBody<TravelCustomListVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<TravelCustomListVo>> call, Response<ApiResponseBody<TravelCustomListVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // A non-2xx status shows a toast and returns without calling respListData,
                        // whereas onFailure passes null.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<TravelCustomListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        // null marks a failed load for the fragment and is delivered before the
                        // error toast.
                        view.respListData(null);

                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    public void user_focusOrNot(int targetUserId, final TextView textView) {
        if (!AccountUtil.getInstance().hasLogin()) { // not logged in: open login page
            AppPageDispatch.beginLogin(view.getBaseActivity());
            // Returning here shows no progress and sends no request, so neither callback runs on
            // this path.
            return;
        }

        view.showProgress();
        // targetUserId is sent as a decimal string, so 42 becomes "42".
        Map<String, String> params = Datas.paramsOf("targetUserId", targetUserId + "");

        ServiceUtil.createService(APIService.class)
                .user_focusOrNot(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // Only a non-2xx status reaches the view, as a toast; a 2xx response just
                        // clears the overlays.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                        }

                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        // Transport or conversion failures become an ApiException, whose message
                        // is shown as an error toast.
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

}
