/*
 * Backs a fragment that pages through one leader's routes. user_getLeaderRoutes sends leaderId,
 * page and pageSize and hands the LeaderRoutesListVo result to respListData. Both of its callbacks
 * first clear the progress, loading and other state views. The like method only redirects
 * logged-out users to login and otherwise shows progress.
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
import com.telvivo.djlx.drive.fragment.RouteSubListFragment;
import com.telvivo.djlx.drive.model.LeaderRoutesListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RouteSubListAppointer extends BaseAppointer<RouteSubListFragment> {
    public RouteSubListAppointer(RouteSubListFragment view) {
        super(view);
    }

    public void user_getLeaderRoutes(final int leaderId, final int page , int pageSize){
        // All three numbers are sent as strings. For example, leaderId 8, page 2 and pageSize 10
        // become "8", "2" and "10".
        Map<String,String> params= Datas.paramsOf("leaderId",leaderId+"","page",""+page,"pageSize",pageSize+"");
        ServiceUtil.createService(APIService.class).
                user_getLeaderRoutes(params).enqueue(new Callback<ApiResponseBody<LeaderRoutesListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LeaderRoutesListVo>> call, Response<ApiResponseBody<LeaderRoutesListVo>> response) {
                // No indicator is shown by this method itself, so the caller may have shown any of
                // them. All are cleared here whatever the outcome.
                view.dismissProgress();view.inVisibleLoading();view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Only the success path calls respListData. After a failure the fragment receives
                // no list and keeps what it already shows.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LeaderRoutesListVo>> call, Throwable t) {
                view.dismissProgress();view.inVisibleLoading();view.inVisibleAll();
                ApiException apiException =  ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /** 文章点赞/取消点赞 */
    public void user_likeArticleUpdateCommentOrCancel(final int id, final int type , final TextView tv_likeNum){
        // Without a login the user is sent to the login page and the method returns before showing
        // progress.
        if(!AccountUtil.getInstance().hasLogin()){ AppPageDispatch.beginLogin(view.getBaseActivity()); return; }
        view.showProgress();
    }
}
