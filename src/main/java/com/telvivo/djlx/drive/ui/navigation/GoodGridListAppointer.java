/*
 * Fetches one page of goods for the grid list screen and records each newly entered search keyword
 * as a hot-search statistic. The fragment calls user_getGoodsList with its keyword, category and
 * page. That method may first fire user_addStatisticHotSearch, then enqueues the list request and
 * registers it with retrofitCallAdd. When the request returns, the loading states are hidden and
 * the result or an error message goes back to the fragment; a canceled call stops before touching
 * the view.
 */
package com.telvivo.djlx.drive.ui.navigation;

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

public class GoodGridListAppointer extends BaseAppointer<GoodGridListFragment> {

    /**
     * Holds the last keyword passed to user_getGoodsList. It starts null, so a first null key
     * matches and nothing is recorded. A first empty key differs, so it is stored, but the empty
     * check in user_addStatisticHotSearch then drops it.
     */
    private String mLastHotSearch;

    public GoodGridListAppointer(GoodGridListFragment view) {
        super(view);
    }

    public void user_getGoodsList(String key, int categoryId, int page, int pageSize) {
        // Only a keyword that differs from the last recorded one is recorded, so later pages and
        // refreshes do not record it again.
        if (!TextUtils.equals(key, mLastHotSearch)) {
            mLastHotSearch = key;
            user_addStatisticHotSearch(key);
        }
        // A categoryId of 0 asks for the recommended list, sending categoryId empty and
        // isRecommend as "1". For categoryId 5, page 2 and size 30, categoryId, isRecommend, page
        // and pageSize go out as "5", "", "2" and "30".
        Map<String, String> datas = Datas.paramsOf(
                "name", key,
                "categoryId", categoryId == 0 ? "" : categoryId + "",
                "isRecommend", categoryId == 0 ? "1" : "",
                "page", page + "",
                "pageSize", pageSize + ""
        );
        Call<ApiResponseBody<GoodListVo>> call = ServiceUtil.createService(APIService.class).user_getGoodsList(datas);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodListVo>> call, Response<ApiResponseBody<GoodListVo>> response) {
                // A canceled call returns before it is deregistered or the view is updated.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // A null result is passed on as is, and respListData treats it as an empty page.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodListVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // ExceptionHandle turns the throwable into an ApiException whose message becomes
                // the error toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });

    }

    /**
     * Fire-and-forget: an empty or null key is skipped and the keyword is sent with type "2". Both
     * callbacks only deregister the call, so neither success nor failure reaches the view.
     */
    public void user_addStatisticHotSearch(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Map<String, String> datas = Datas.paramsOf(
                "content", key,
                "type", "2"
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticHotSearch(datas);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
            }
        });
    }

}
