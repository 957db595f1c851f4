/*
 * Issues the score screen's network requests and feeds their results back into
 * MineScoreListFragment. Each request is registered through retrofitCallAdd before it is enqueued
 * with Retrofit. Each callback first returns if the call was cancelled, then removes the call and
 * hides the view's progress indicators before passing on data or showing a toast. List and
 * user-centre results reach the fragment through respListData and respUserCentre, and a failed
 * list load still reaches respListData, as null, so that the page load is closed.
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
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.bean.UserScoreListVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.utils.UserDataUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineScoreListAppointer extends BaseAppointer<MineScoreListFragment> {
    public MineScoreListAppointer(MineScoreListFragment view) {
        super(view);
    }

    /**
     * Page and size are sent as strings. The fragment passes its stored mPage and a pageSize of
     * 30, then compares the number of rows that come back with pageSize to decide whether more
     * pages exist.
     */
    public void user_getUserScoreList(int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize);
        Call<ApiResponseBody<UserScoreListVo>> call = ServiceUtil.createService(APIService.class).user_getUserScoreList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserScoreListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserScoreListVo>> call2, Response<ApiResponseBody<UserScoreListVo>> response) {
                // A cancelled call returns here, before the view is touched or the call is removed
                // from tracking.
                if (call2.isCanceled()) return;
                retrofitCallRemove(call2);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // An HTTP error passes null to respListData, as a failed load does, then shows a
                // toast.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                // On success only the result payload goes to the fragment; respListData turns a
                // null result or null list into an empty page.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserScoreListVo>> call2, Throwable t) {
                if (call2.isCanceled()) return;
                retrofitCallRemove(call2);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Passing null makes the fragment close the page load as if an empty page had
                // arrived, before the error toast is shown.
                view.respListData(null);
                // ExceptionHandle turns the throwable into an ApiException, and that exception's
                // message becomes the error toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Toggles following of targetUserId for a logged-in user; without a login it opens the login
     * page instead and sends nothing. A successful reply only hides the progress indicators and
     * leaves the list unchanged.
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

    /**
     * Fetches the current user's profile using the stored token. When no user is logged in it
     * returns without a request, so the fragment's header keeps no score.
     */
    public void user_getUserCentre() {
        if (!AccountUtil.getInstance().hasLogin()) return;
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getUserCentre(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserCentreVo>> call2, Response<ApiResponseBody<UserCentreVo>> response) {
                if (call2.isCanceled()) return;
                retrofitCallRemove(call2);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The recommend code is saved from the result before the fragment stores that
                // result and redraws its header.
                UserDataUtils.setRecommendCode(response.body().getResult());
                view.respUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserCentreVo>> call2, Throwable t) {
                // A failure only hides the indicators: no toast is shown, and the header keeps
                // whatever score it had.
                if (call2.isCanceled()) return;
                retrofitCallRemove(call2);
                view.dismissProgress();
                view.inVisibleAll();
            }
        });
    }
}
