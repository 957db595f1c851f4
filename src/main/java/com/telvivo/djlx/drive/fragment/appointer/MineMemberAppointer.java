/*
 * Serves a team member list screen with two requests. user_getUserTeamInfo loads a page of team
 * members, filtered by keyword, and delivers it through respListData. user_focusOrNot toggles
 * following a user. It first checks the login state and sends the user to the login page instead
 * of calling the server when nobody is signed in. Both requests clear the view's progress and
 * state indicators in their callbacks before reporting results or errors.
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
import com.telvivo.djlx.drive.fragment.MineMemberFragment;
import com.telvivo.djlx.drive.model.UserTeamListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineMemberAppointer extends BaseAppointer<MineMemberFragment> {

    public MineMemberAppointer(MineMemberFragment view) {
        super(view);
    }

    /**
     * 我的团队列表
     *
     * @param keyWords     关键词
     * @param page         页码
     * @param pageSize     每页条数
     */
    public void user_getUserTeamInfo(String keyWords, int page, int pageSize) {
        // The keyword is passed through as given, and the page numbers are stringified.
        Map<String, String> params = Datas.paramsOf("keyWords", keyWords, "page", page + "", "pageSize", pageSize + "");

        ServiceUtil.createService(APIService.class)
                .user_getUserTeamInfo(params)
                .enqueue(new Callback<ApiResponseBody<UserTeamListVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UserTeamListVo>> call, Response<ApiResponseBody<UserTeamListVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // All state views are cleared before the status check, so both branches
                        // start from a hidden state.
                        view.inVisibleAll();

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
                        // On failure respListData receives null, so the fragment's list handling
                        // still runs. Then the handled error message is shown.
                        view.respListData(null);

                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }


    /**
     * 关注或取消关注用户
     *
     * @param targetUserId  被关注人id
     */
    public void user_focusOrNot(int targetUserId, TextView focusView) {
        // Without a login no request is made. The login page is opened from the fragment's host
        // activity, and no progress is shown.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // The progress indicator is shown only after the login check passes, so the early return
        // never leaves it open.
        view.showProgress();

        // Only the target id is sent. The request carries no token field of its own.
        Map<String, String> params = Datas.paramsOf("targetUserId", targetUserId + "");

        ServiceUtil.createService(APIService.class)
                .user_focusOrNot(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        // A successful response triggers no view update here. Only a non-2xx
                        // status message is shown.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        // ExceptionHandle converts the Throwable, and its message is toasted.
                        ApiException apiException = ExceptionHandle.handleException( t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }
}
