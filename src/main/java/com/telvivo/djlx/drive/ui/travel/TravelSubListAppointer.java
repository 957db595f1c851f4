/*
 * Loads one page of a partner's activities for TravelSubListFragment, using the partner id,
 * keywords, page and page size as request parameters. The Retrofit call is registered with the
 * base class before it is enqueued and unregistered in its callbacks, unless it was cancelled.
 * Every call that is not cancelled ends in respListData: with the server result on a 2xx status,
 * otherwise with an empty PartnerActivitiesVo and a toast. The like action only checks login
 * before showing progress.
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
import com.telvivo.djlx.drive.model.bean.PartnerActivitiesVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * TravelSubListAppointer
 */
public class TravelSubListAppointer extends BaseAppointer<TravelSubListFragment> {

    public TravelSubListAppointer(TravelSubListFragment view) {
        super(view);
    }


    /**
     * Numbers are sent as decimal strings, for example page 2 with pageSize 20 gives "2" and "20".
     */
    public void user_getPartnerActivities(int partnerId, String keywords, int page, int pageSize) {
        Map<String, String> options = Datas.paramsOf("partnerId", "" + partnerId,
                "keywords", keywords,
                "page", "" + page,
                "pageSize", "" + pageSize);
        Call<ApiResponseBody<PartnerActivitiesVo>> call = ServiceUtil.createService(APIService.class).user_getPartnerActivities(options);
        retrofitCallAdd(call);//请求加入队列
        call.enqueue(new Callback<ApiResponseBody<PartnerActivitiesVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerActivitiesVo>> call, Response<ApiResponseBody<PartnerActivitiesVo>> response) {
                // A cancelled call returns here, before it is unregistered or the view is touched.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);//移除请求
                view.dismissProgress();
                // Loading, placeholder and progress views are cleared before any data reaches the
                // fragment, on this path and on failure.
                view.inVisibleLoading();
                view.inVisibleAll();
                // On a non-2xx status respListData gets an empty result, as on failure, and the
                // HTTP message is shown.
                if (!response.isSuccessful()) {
                    view.respListData(new PartnerActivitiesVo());
                    view.showToast(response.message());
                    return;
                }
                // On a 2xx status the fragment receives the result taken from the response body.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerActivitiesVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);//移除请求
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // An empty result is delivered here too, so respListData runs on every outcome of
                // a call that was not cancelled.
                view.respListData(new PartnerActivitiesVo());
                // The throwable is mapped to an ApiException, and its message is shown in the
                // error-style toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * A user who is not logged in is sent to the login screen, and the method returns before
     * showing progress.
     */
    public void user_likeArticleUpdateCommentOrCancel(int childPosition, final int articleId, TextView tv) {
        if (!AccountUtil.getInstance().hasLogin()) {
            //去登录
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
    }
}
