/*
 * Makes the network calls for the search screen: fetching and deleting the user's recent searches,
 * each sent with the account token and rangMode 1. Each call is registered with retrofitCallAdd
 * before enqueue and removed in its callback. A cancelled call returns before touching the view.
 * Both callbacks of each call dismiss the progress dialog and the loading view, and an
 * unsuccessful HTTP response shows its status message as a toast.
 */
package com.telvivo.djlx.drive.ui.search;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultAppointer extends BaseAppointer<SearchResultFragment> {
    public SearchResultAppointer(SearchResultFragment view) {
        super(view);
    }

    public void user_getRecentSearch() {
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "rangMode", "1");
        Call<ApiResponseBody<List<String>>> call = ServiceUtil.createService(APIService.class).user_getRecentSearch(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<String>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<String>>> call, Response<ApiResponseBody<List<String>>> response) {
                // The cancel check comes before retrofitCallRemove and before any view update.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<String>>> call, Throwable t) {
                // A network failure here only clears the loading state; only the delete call shows
                // the error as a toast.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
            }
        });
    }

    public void user_delRecentSearch() {
        // Progress is shown before the request so that either callback can dismiss it.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "rangMode", "1");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_delRecentSearch(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }

    public void user_lookAfterSearch(String openId) {
        view.showProgress();
    }

}
