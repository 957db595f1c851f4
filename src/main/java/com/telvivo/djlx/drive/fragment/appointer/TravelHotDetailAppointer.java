/*
 * Loads one article's detail by id and passes it to the fragment held as `view`. The request is
 * sent asynchronously through a service from ServiceUtil.createService. Its callbacks clear the
 * progress dialog and all state views, then deliver the result, an HTTP status message, or the
 * message of the ApiException built from a transport failure.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.TravelHotDetailFragment;
import com.telvivo.djlx.drive.model.ArticleDetailVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelHotDetailAppointer extends BaseAppointer<TravelHotDetailFragment> {

    public TravelHotDetailAppointer(TravelHotDetailFragment view) {
        super(view);
    }

    /** 获取详情信息 */
    public void user_articleDetail(int articleId) {
        // The article id is sent as text, so 42 becomes "42". No progress is shown here, but both
        // callbacks dismiss any progress the fragment has shown.
        Map<String, String> map = Datas.paramsOf("articleId", articleId+"");
        ServiceUtil.createService(APIService.class)
                .user_articleDetail(map)
                .enqueue(new Callback<ApiResponseBody<ArticleDetailVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<ArticleDetailVo>> call, Response<ApiResponseBody<ArticleDetailVo>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // On an HTTP error status only a toast appears; respArticleDetail is not
                        // called, so the screen keeps no detail content.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respArticleDetail(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<ArticleDetailVo>> call, Throwable t_) {
                        // On failure, state views are hidden and only a toast explains the error;
                        // no no-data view is shown.
                        view.dismissProgress();
                        view.inVisibleAll();
                        ApiException e = ExceptionHandle.handleException(t_);
                        view.showToastCustomWrong(e.getMessage());
                    }
                });
    }

}
