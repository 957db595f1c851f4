/*
 * Runs the search screen's network requests and reports back to SearchFragment. Each method builds
 * a string parameter map, enqueues an asynchronous call on the service from ServiceUtil, and
 * handles the reply in a callback. getHotSearch and user_delRecentSearch show progress before
 * enqueuing. Both of their callbacks clear the progress and loading indicators, so the screen is
 * released on a success, an error status or an outright failure. The hot-keyword statistic is sent
 * silently, with no indicator and no result handling.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.SearchFragment;
import com.telvivo.djlx.drive.model.HotSearchVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchAppointer extends BaseAppointer<SearchFragment> {

    public SearchAppointer(SearchFragment view) {
        super(view);
    }

    /**
     * 获取热门搜索(热搜)
     */
    public void getHotSearch(int type) {
        // Shown before the request is queued. Both callbacks below dismiss it, whichever one runs.
        view.showProgress();

        // The arguments alternate key and value. type is sent as decimal text, so 2 becomes "2".
        // The token is read from the current account at call time.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "type", type + "");
        // enqueue returns at once. The outcome arrives later in exactly one of the two callbacks.
        ServiceUtil.createService(APIService.class).getHotSearch(params).enqueue(new Callback<ApiResponseBody<List<HotSearchVo>>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<List<HotSearchVo>>> call, Response<ApiResponseBody<List<HotSearchVo>>> response) {
                // Cleared before the status check so that an HTTP error also removes the
                // indicators.
                SearchAppointer.this.view.dismissProgress();
                SearchAppointer.this.view.inVisibleLoading();

                // isSuccessful is true only for HTTP 2xx. A 404 reply, for example, shows its
                // status message and returns before anything is delivered.
                if (!response.isSuccessful()) {
                    SearchAppointer.this.view.showToast(response.message());
                    return;
                }

                // Hands the HotSearchVo list carried inside the response envelope to the fragment.
                SearchAppointer.this.view.respHotSearch(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<HotSearchVo>>> call, Throwable t) {
                SearchAppointer.this.view.dismissProgress();
                SearchAppointer.this.view.inVisibleLoading();

                // Converts the throwable into an ApiException so that the custom error toast shows
                // its message.
                ApiException apiException = ExceptionHandle.handleException(t);
                SearchAppointer.this.view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    public void user_lookAfterSearch(String keyword){
        view.showProgress();

    }

    /**
     * 清空近期搜索
     */
    public void user_delRecentSearch(){
        view.showProgress();
        // rangMode is fixed at "1", the same value the recent-search query in
        // SearchResultAppointer sends.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "rangMode","1");
        ServiceUtil.createService(APIService.class).user_delRecentSearch(params).enqueue(new Callback<ApiResponseBody>() {

            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                SearchAppointer.this.view.dismissProgress();
                SearchAppointer.this.view.inVisibleLoading();

                // A 2xx reply has nothing to deliver. Only a failing status produces feedback.
                if (!response.isSuccessful()) {
                    SearchAppointer.this.view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                SearchAppointer.this.view.dismissProgress();
                SearchAppointer.this.view.inVisibleLoading();

                // Unlike getHotSearch, this shows the throwable's own message with no
                // ExceptionHandle conversion.
                SearchAppointer.this.view.showToast(t.getMessage());
            }
        });
    }

    /**
     * 完整搜索后提交关键字作为热词统计
     */
    public void user_addStatisticHotSearch(String hotKeyword){
        // TextUtils.isEmpty is true for both null and "", so either returns before any request is
        // built.
        if(TextUtils.isEmpty(hotKeyword)){
            return;
        }

        // This request carries no token. It sends only the keyword and a fixed type of "1".
        Map<String, String> params = Datas.paramsOf("content", hotKeyword,
                "type", "1");

        // Both callbacks are empty, so no view method is touched and there is no indicator to
        // clean up.
        ServiceUtil.createService(APIService.class).user_addStatisticHotSearch(params).enqueue(new Callback<ApiResponseBody>() {

            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
            }
        });
    }
}
