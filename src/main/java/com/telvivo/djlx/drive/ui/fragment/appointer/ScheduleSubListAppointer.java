/*
 * Presenter for the schedule sub-list fragment that loads a leader's activities page by page. It
 * follows the same path as the route list: parameters become strings and the Retrofit call is
 * registered with retrofitCallAdd. On reply the progress and loading states are cleared before the
 * LeaderTravelListVo result goes to respListData or a toast is shown. The other method only checks
 * login.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.LeaderTravelListVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.ScheduleSubListFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleSubListAppointer extends BaseAppointer<ScheduleSubListFragment> {


    public ScheduleSubListAppointer(ScheduleSubListFragment view) {
        super(view);
    }

    /**
     * 获取车手活动列表
     *
     * @param leaderId 车手id
     */
    public void user_getLeaderActivities(int leaderId, int page, int pageSize) {
        // leaderId, page and pageSize become strings, so leaderId 7 with page 1 and size 20 is
        // sent as "7", "1" and "20".
        Map<String, String> params = Datas.paramsOf(
                "leaderId", leaderId + "",
                "page", page + "",
                "pageSize", pageSize + ""
        );
        Call<ApiResponseBody<LeaderTravelListVo>> call = ServiceUtil.createService(APIService.class).user_getLeaderActivities(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<LeaderTravelListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LeaderTravelListVo>> call, Response<ApiResponseBody<LeaderTravelListVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                // Neither failure path calls respListData, so the fragment gets only a toast and
                // no list callback.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                } else {
                    view.respListData(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LeaderTravelListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 未登录时跳转登录，否则只显示进度
     *
     * @param id
     * @param type
     * @param txt
     */
    public void user_likeArticleUpdateCommentOrCancel(int id, int type, TextView txt) {
        // Without a login the login page opens; with one, only the progress indicator is shown and
        // no request is made here.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        } else {
            view.showProgress();
        }
    }

}
