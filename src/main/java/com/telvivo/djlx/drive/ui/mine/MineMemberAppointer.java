/*
 * Talks to the server for the member list screen: it fetches one page of team members for a
 * keyword and sends follow or unfollow requests. Each call is registered with the base class
 * before it is queued and removed when a callback arrives, and cancelled calls skip every view
 * update. On each uncancelled outcome, the progress and loading indicators are hidden. List
 * results reach the fragment through respListData, with null standing for any error.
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

/**
 * 我的会员
 */
public class MineMemberAppointer extends BaseAppointer<MineMemberFragment> {

    public MineMemberAppointer(MineMemberFragment view) {
        super(view);
    }


    /**
     * 获取用户团队信息
     * keyWords String N
     */

    public void user_getUserTeamInfo(String keyWords, int page, int pageSize) {

        // page and pageSize are sent as decimal strings, so page 2 with size 30 becomes "2" and
        // "30".
        Map<String, String> paramsMap = Datas.paramsOf(
                "keyWords", keyWords,
                "page", "" + page,
                "pageSize", "" + pageSize);

        Call<ApiResponseBody<UserTeamListVo>> call = ServiceUtil.createService(APIService.class).
                user_getUserTeamInfo(paramsMap);

        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserTeamListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserTeamListVo>> call, Response<ApiResponseBody<UserTeamListVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    // Passing null lets the fragment end the paging state and, on page 1, show the
                    // empty state even though the request failed.
                    view.respListData(null);
                    view.showToast(response.message());
                } else {
                    // The success path hands over the result payload; the fragment treats a null
                    // payload or a null list the same way as a failure.
                    view.respListData(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserTeamListVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.respListData(null);

                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 关注取消关注
     * targetUserId int Y 关注用户ID
     */

    public void user_focusOrNot(final int targetUserId, final TextView textView) {
        // Logged-out users are sent to login, and no request is made and no progress is shown.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
        Map<String, String> paramsMap = Datas.paramsOf(
                "targetUserId", "" + targetUserId);

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).
                user_focusOrNot(paramsMap);

        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                // Success needs no view change beyond hiding the indicators; only a status outside
                // 200–299 produces a toast.
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

}
