/*
 * Loads a paged list of activities filtered by keyword for TravelSubListFragment, and gates a like
 * action behind login. The list call always ends in respListData on success or on failure, so the
 * fragment can finish a refresh or load-more either way. After a non-2xx response it gets only a
 * toast. The like method sends the user to the login page when AccountUtil reports no login.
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
import com.telvivo.djlx.drive.fragment.TravelSubListFragment;
import com.telvivo.djlx.drive.model.PartnerActivitiesVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelSubListAppointer extends BaseAppointer<TravelSubListFragment> {

    public TravelSubListAppointer(TravelSubListFragment viewInterface) {
        super(viewInterface);
    }

    /**
     * 供应商活动列表
     */
    public void user_getPartnerActivities(int type, String name, int page, int pageSize) {
        // The type argument is sent under the partnerId key; page and pageSize are sent as
        // strings, so page 2 with size 10 goes out as "2" and "10".
        Map<String, String> map = Datas.paramsOf("partnerId", "" + type, "keywords", name, "page", "" + page, "pageSize", "" + pageSize);
        ServiceUtil.createService(APIService.class).user_getPartnerActivities(map).enqueue(new Callback<ApiResponseBody<PartnerActivitiesVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerActivitiesVo>> call, Response<ApiResponseBody<PartnerActivitiesVo>> response) {
                // Every loading indicator is cleared before the status check, so none stays
                // visible on any outcome.
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerActivitiesVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // An empty PartnerActivitiesVo is handed to the fragment on failure, so the list
                // still gets a result object to work with.
                view.respListData(new PartnerActivitiesVo());
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

    public void user_likeArticleUpdateCommentOrCancel(int type, int pos, TextView tvLike) {
        // Without a login, beginLogin opens the login flow from the fragment's activity and the
        // method returns before showing progress.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
    }



}
