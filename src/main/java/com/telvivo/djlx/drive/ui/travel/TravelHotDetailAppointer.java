/*
 * Fetches one article's detail for TravelHotDetailFragment and hands the outcome back to it. Each
 * request is registered with the base appointer while in flight and removed when it finishes. A
 * cancelled call's callbacks return before touching the fragment. Both success and failure first
 * dismiss progress and hide the state views, then show either the result or an error toast.
 */
package com.telvivo.djlx.drive.ui.travel;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.ArticleDetailVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelHotDetailAppointer extends BaseAppointer<TravelHotDetailFragment> {

    public TravelHotDetailAppointer(TravelHotDetailFragment fragment) {
        super(fragment);
    }

    public void user_articleDetail(int articleId) {
        // The id is sent as a string under "articleId".
        Map<String, String> params = Datas.paramsOf("articleId", "" + articleId);
        Call<ApiResponseBody<ArticleDetailVo>> call = ServiceUtil.createService(APIService.class).user_articleDetail(params);
        // Registered before enqueueing so the base class tracks the call while it is in flight;
        // each callback removes it once done.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<ArticleDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ArticleDetailVo>> call, Response<ApiResponseBody<ArticleDetailVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();

                view.inVisibleAll();
                // Non-2xx replies show the HTTP message and never reach respArticleDetail.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respArticleDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ArticleDetailVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();

                view.inVisibleAll();
                // The throwable is turned into an ApiException and its message shown as an error
                // toast.
                ApiException mApiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(mApiException.getMessage());
            }
        });
    }

}
