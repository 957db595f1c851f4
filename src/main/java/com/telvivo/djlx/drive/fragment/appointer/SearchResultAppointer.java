/*
 * Handles the recent-keyword requests for SearchResultFragment. It can query or clear the
 * account's recent searches, sending the current token and rangMode "1" each time. Each call is
 * enqueued asynchronously, and its callbacks clear the fragment's progress and loading indicators.
 * A non-2xx status is shown as a toast with the HTTP message.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.SearchResultFragment;
import com.telvivo.djlx.drive.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultAppointer extends BaseAppointer<SearchResultFragment> {

    public SearchResultAppointer(SearchResultFragment view) {
        super(view);
    }

    /**
     * 查询近期关键词
     */
    public void user_getRecentSearch() {
        // This method does not call showProgress itself, yet its callbacks still dismiss progress.
        // A caller that shows progress first therefore has it cleared here.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "rangMode","1");

        // The reply is typed as a list of keyword strings inside the response envelope.
        ServiceUtil.createService(APIService.class).user_getRecentSearch(params).enqueue(new Callback<ApiResponseBody<List<String>>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<List<String>>> call, Response<ApiResponseBody<List<String>>> response) {
                SearchResultAppointer.this.view.dismissProgress();
                SearchResultAppointer.this.view.inVisibleLoading();

                // A 2xx reply is not forwarded to the fragment. Only failing statuses reach it, as
                // a toast.
                if (!response.isSuccessful()) {
                    SearchResultAppointer.this.view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<String>>> call, Throwable t) {
                // A transport failure only clears the indicators and shows no message.
                SearchResultAppointer.this.view.dismissProgress();
                SearchResultAppointer.this.view.inVisibleLoading();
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
        // Shown first; both callbacks below dismiss it.
        view.showProgress();
        // These are the same parameters as the query above, so the request clears the same
        // rangMode "1" set of keywords that the query reads.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "rangMode","1");
        // This is the same request SearchAppointer.user_delRecentSearch makes, reported to the
        // result fragment instead.
        ServiceUtil.createService(APIService.class).user_delRecentSearch(params).enqueue(new Callback<ApiResponseBody>() {

            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                SearchResultAppointer.this.view.dismissProgress();
                SearchResultAppointer.this.view.inVisibleLoading();

                // The reply body is not read; success is judged by the HTTP status alone.
                if (!response.isSuccessful()) {
                    SearchResultAppointer.this.view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                SearchResultAppointer.this.view.dismissProgress();
                SearchResultAppointer.this.view.inVisibleLoading();

                // Shows the raw throwable message, without ExceptionHandle.
                SearchResultAppointer.this.view.showToast(t.getMessage());
            }
        });
    }
}
