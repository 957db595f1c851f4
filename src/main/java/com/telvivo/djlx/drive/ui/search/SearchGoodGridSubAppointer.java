/*
 * Runs the goods search for SearchGoodGridSubFragment. user_getGoodsList sends name, category and
 * paging to the goods API, clears the fragment's progress and loading views, then hands the
 * result, or null on any failure, to respListData. A changed keyword is also recorded as a hot
 * search through user_addStatisticHotSearch. Each call is tracked with retrofitCallAdd and removed
 * when it completes, and callbacks of cancelled calls do nothing.
 */
package com.telvivo.djlx.drive.ui.search;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.GoodListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchGoodGridSubAppointer extends BaseAppointer<SearchGoodGridSubFragment> {

    /**
     * Last keyword recorded as a hot search. It starts null, so a first search with a null name
     * records nothing. An empty name updates it but is then dropped by user_addStatisticHotSearch.
     */
    private String mLastHotSearch;

    public SearchGoodGridSubAppointer(SearchGoodGridSubFragment view) {
        super(view);
    }

    /**
     * 搜索商品
     */
    public void user_getGoodsList(String name, int mCategoryId, int page, int pageSize) {
        // The keyword is recorded only when it differs from the last recorded one, so later
        // pages and refreshes do not record it again.
        if (!TextUtils.equals(name, mLastHotSearch)) {
            mLastHotSearch = name;
            user_addStatisticHotSearch(name);
        }
        // A category id of 0 is sent as an empty categoryId and any other id as its decimal text,
        // e.g. 12 becomes "12". page and pageSize are sent as text too.
        Map<String, String> params = Datas.paramsOf("name", name,"categoryId", mCategoryId ==0 ? "": ""+mCategoryId,"page", ""+page, "pageSize",  ""+pageSize);
        Call<ApiResponseBody<GoodListVo>> call = ServiceUtil.createService( APIService.class).user_getGoodsList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodListVo>> call, Response<ApiResponseBody<GoodListVo>> response) {
                // A cancelled call returns before any view update or call removal.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // An HTTP error passes null, which ends the refresh or load-more, and shows its
                // message.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }

                // On success, the result inside the response body is passed on, and the fragment
                // decides between replacing and appending.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A network or conversion failure also passes null, then shows the message that
                // ExceptionHandle derives from the throwable.
                view.respListData(null);
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 用户添加统计-新增统计热搜
     */
    public void user_addStatisticHotSearch(String name) {
        // An empty or null keyword is not sent.
        if(TextUtils.isEmpty(name)){
            return;
        }
        // The keyword goes as content with type 2. The reply is used only to untrack the call.
        Map<String, String> params = Datas.paramsOf("content",  name,"type",  ""+ 2);
        Call<ApiResponseBody> call = ServiceUtil.createService( APIService.class).user_addStatisticHotSearch(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
            }
        });
    }
}
