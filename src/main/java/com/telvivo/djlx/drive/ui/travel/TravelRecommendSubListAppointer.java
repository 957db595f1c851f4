/*
 * Loads one article's detail for TravelRecommendSubListFragment. It sends articleId as a request
 * parameter and registers the Retrofit call with the base class before enqueueing it. Both
 * callbacks stop early for a cancelled call. Otherwise they unregister the call and clear the
 * progress and placeholder views before delivering the result or a toast.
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

/**
 * TravelRecommendSubListAppointer
 */
public class TravelRecommendSubListAppointer extends BaseAppointer<TravelRecommendSubListFragment> {

    public TravelRecommendSubListAppointer(TravelRecommendSubListFragment view) {
        super(view);
    }


    /**
     * The id is sent as a decimal string under "articleId", so 12 becomes "12".
     */
    public void user_articleDetail(int articleId){
        Map<String, String> options = Datas.paramsOf("articleId",""+articleId);
        Call<ApiResponseBody<ArticleDetailVo>> call = ServiceUtil.createService(APIService.class).user_articleDetail(options);
        retrofitCallAdd(call);//请求加入队列
        call.enqueue(new Callback<ApiResponseBody<ArticleDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ArticleDetailVo>> call, Response<ApiResponseBody<ArticleDetailVo>> response) {
                // A cancelled call returns here, before it is unregistered or the view is touched.
                if(call.isCanceled())return;
                retrofitCallRemove(call);//移除请求
                view.dismissProgress();
                view.inVisibleAll();
                // On a non-2xx status only the HTTP message is shown; respArticleDetail is not
                // called, so the list keeps its previous data.
                if(!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // respArticleDetail accepts a null result and turns it into an empty list.
                view.respArticleDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ArticleDetailVo>> call, Throwable t) {
                if(call.isCanceled())return;
                retrofitCallRemove(call);//移除请求
                view.dismissProgress();
                view.inVisibleAll();
                // The throwable is mapped to an ApiException, and its message is shown in the
                // error-style toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
