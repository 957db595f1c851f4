/*
 * Loads pages of goods for GoodGridListFragment and, when a search term is given, reports that
 * term to a hot-search statistic before the list request. user_getGoodsList fires the statistic
 * call first, then builds its own parameters and enqueues the list request; the two calls complete
 * independently, and the statistic callbacks do nothing, so its outcome never reaches the list.
 * List results or error messages go back through the fragment in the inherited view field.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.GoodGridListFragment;
import com.telvivo.djlx.drive.model.GoodListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodGridListAppointer extends BaseAppointer<GoodGridListFragment> {
    public GoodGridListAppointer(GoodGridListFragment view) {
        super(view);
    }


    public void user_getGoodsList(String name, int categoryId, int page, int pageSize){
        //热搜词
        user_addStatisticHotSearch(name);

        // categoryId 0 selects recommended goods: it sends an empty categoryId and isRecommend
        // "1". A nonzero id such as 8 sends categoryId "8" and an empty isRecommend, so exactly
        // one of the two is filled.
        Map<String,String> paramsMap = Datas.paramsOf("name",name
                ,"categoryId",categoryId == 0 ? "" : categoryId+""
                ,"isRecommend", categoryId == 0 ? "1" : ""
                ,"page",page+""
                ,"pageSize",pageSize+""
        );
        ServiceUtil.createService(APIService.class).user_getGoodsList(paramsMap)
                .enqueue(new Callback<ApiResponseBody<GoodListVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<GoodListVo>> call, Response<ApiResponseBody<GoodListVo>> response) {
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
                    public void onFailure(Call<ApiResponseBody<GoodListVo>> call, Throwable t) {
                        // Failure does not call respListData, so the fragment's existing list data
                        // is left as it is; only the loading views are cleared and a message
                        // shown.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    //热搜次数统计
    public void user_addStatisticHotSearch(String content){
        // Null or empty terms are not recorded, which covers list requests made with an empty
        // name.
        if (TextUtils.isEmpty(content)) return;
        Map<String,String> params = Datas.paramsOf("content",content
        ,"type","2");
        ServiceUtil.createService(APIService.class).user_addStatisticHotSearch(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    // Both callbacks are empty: the statistic result is ignored and failures are
                    // silent.
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {

                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {

                    }
                });
    }
}
