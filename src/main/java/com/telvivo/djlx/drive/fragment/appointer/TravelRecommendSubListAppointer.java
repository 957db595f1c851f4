/*
 * Fetches one article's detail for TravelRecommendSubListFragment through a single asynchronous
 * user_articleDetail call. The method shows no progress of its own, but both callbacks dismiss
 * progress and hide all loading views before reporting. The fragment then gets the ArticleDetailVo
 * result or a toast.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.TravelRecommendSubListFragment;
import com.telvivo.djlx.drive.model.ArticleDetailVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelRecommendSubListAppointer extends BaseAppointer<TravelRecommendSubListFragment> {

    public TravelRecommendSubListAppointer(TravelRecommendSubListFragment viewInterface) {
        super(viewInterface);
    }

    /**
     * 攻略详情有浏览
     */
    public void user_articleDetail(int articleId) {
        // articleId is sent as a string, so 42 becomes "42".
        Map<String, String> map = Datas.paramsOf(
                "articleId", "" + articleId);
        ServiceUtil.createService(APIService.class).user_articleDetail(map).enqueue(new Callback<ApiResponseBody<ArticleDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ArticleDetailVo>> call, Response<ApiResponseBody<ArticleDetailVo>> response) {
                // Clearing progress here also ends any spinner the fragment started before calling
                // this method.
                view.dismissProgress();
                view.inVisibleAll();
                // A non-2xx status stops here with the HTTP status text as the toast, and
                // respArticleDetail is not called.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respArticleDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ArticleDetailVo>> call, Throwable t) {
                // Failures skip respArticleDetail entirely, so the fragment keeps whatever it
                // showed before.
                view.dismissProgress();
                view.inVisibleAll();
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

}
