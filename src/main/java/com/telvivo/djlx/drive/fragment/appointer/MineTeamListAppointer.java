/*
 * Loads the current user's team list page by page and sends a request carrying a targetUserId,
 * both as asynchronous Retrofit calls through APIService, and reports each result to the
 * MineTeamListFragment held in the inherited view field. Every callback first clears the progress,
 * loading and overlay states, so the fragment is not left with an indicator showing whatever the
 * outcome. It then branches on the HTTP status. The targetUserId request runs only for a logged-in
 * account; without one the login page opens instead.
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
import com.telvivo.djlx.drive.fragment.MineTeamListFragment;
import com.telvivo.djlx.drive.model.UserTeamListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineTeamListAppointer extends BaseAppointer<MineTeamListFragment> {

    public MineTeamListAppointer(MineTeamListFragment view) {
        super(view);
    }

    /**
     * Sends page and pageSize as decimal strings, so page 2 with pageSize 20 becomes "2" and "20".
     * The method returns at once, and the result arrives later in one of the two callbacks below.
     */
    public void user_getUserTeamInfo(int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize);
        ServiceUtil.createService(APIService.class)
                .user_getUserTeamInfo(params)
                .enqueue(new Callback<ApiResponseBody<UserTeamListVo>>() {

                    @Override
                    public void onResponse(Call<ApiResponseBody<UserTeamListVo>> call, Response<ApiResponseBody<UserTeamListVo>> response) {
                        // Cleanup runs before the status check, so both the toast exit and the
                        // data exit leave the screen without indicators.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // isSuccessful only tests for a 2xx HTTP status. Beyond getResult, the
                        // body is not examined here, so whatever result a 2xx response carries
                        // goes straight to the fragment.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserTeamListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // Null tells the fragment that this page failed at the transport level.
                        // The non-2xx branch above never calls respListData at all.
                        view.respListData(null);
                        // ExceptionHandle turns the raw Throwable into an ApiException, and its
                        // message is shown with the error-style toast.
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * The login check comes first: without an account the login page opens, and neither the
     * progress dialog nor the request is started.
     */
    public void user_focusOrNot(int id, final TextView tvState) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
        // The id is sent as a decimal string, so 15 becomes "15".
        Map<String, String> params = Datas.paramsOf("targetUserId", id + "");
        ServiceUtil.createService(APIService.class)
                .user_focusOrNot(params)
                .enqueue(new Callback<ApiResponseBody>() {

                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // A 2xx response needs nothing beyond the cleanup above; only a non-2xx
                        // status produces feedback here.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

}
