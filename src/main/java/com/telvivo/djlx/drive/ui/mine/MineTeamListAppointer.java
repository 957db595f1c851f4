/*
 * Issues the team screen's network requests, a paged team listing and a follow toggle, and reports
 * back to MineTeamListFragment. Each call is registered with retrofitCallAdd before it is
 * enqueued. Each callback returns early on a cancelled call and otherwise removes the call and
 * hides the view's progress and loading indicators. The listing hands its result, or null on any
 * failure, to the fragment's respListData, and errors are shown as toasts.
 */
package com.telvivo.djlx.drive.ui.mine;

import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.UserTeamListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineTeamListAppointer extends BaseAppointer<MineTeamListFragment> {
    public MineTeamListAppointer(MineTeamListFragment view) {
        super(view);
    }

    /**
     * Requests one page of the user's team, with page and pageSize sent as strings. The result, or
     * null on an HTTP or network failure, goes to respListData so that the fragment can close that
     * page load.
     */
    public void user_getUserTeamInfo(int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize);
        Call<ApiResponseBody<UserTeamListVo>> call = ServiceUtil.createService(APIService.class).user_getUserTeamInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserTeamListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserTeamListVo>> call2, Response<ApiResponseBody<UserTeamListVo>> response) {
                // A cancelled call returns here, before the view is touched or the call is removed
                // from tracking.
                if (call2.isCanceled()) return;
                retrofitCallRemove(call2);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // An HTTP error passes null to respListData, as a failed load does, then shows a toast.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserTeamListVo>> call2, Throwable t) {
                if (call2.isCanceled()) return;
                retrofitCallRemove(call2);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.respListData(null);
                // ExceptionHandle turns the throwable into an ApiException, and that exception's
                // message becomes the error toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Toggles following of targetUserId; without a login it opens the login page and sends
     * nothing. Progress is shown before the request, and a successful reply only hides the
     * indicators.
     */
    public void user_focusOrNot(int targetUserId, TextView textView) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("targetUserId", "" + targetUserId);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_focusOrNot(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call2, Response<ApiResponseBody> response) {
                if (call2.isCanceled()) return;
                retrofitCallRemove(call2);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // An HTTP error shows the response's status message as a toast; nothing else
                // changes.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call2, Throwable t) {
                if (call2.isCanceled()) return;
                retrofitCallRemove(call2);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
