/*
 * Sends the search screen's network requests through Retrofit and reports back to the
 * SearchFragment it was built with. Each request builds a parameter map, registers the call with
 * retrofitCallAdd and enqueues it. In both callbacks a cancelled call is dropped first, and
 * retrofitCallRemove runs before anything touches the view. Hot keywords are loaded with a
 * progress indicator and error toasts, while keyword statistics are reported silently.
 */
package com.telvivo.djlx.drive.ui.search;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.HotSearchVo;
import com.telvivo.djlx.drive.model.network.APIService;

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
     * type is the fragment's mType and is sent as text together with the login token.
     */
    public void getHotSearch(int type) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "type", type + ""
        );

        Call<ApiResponseBody<List<HotSearchVo>>> call = ServiceUtil.createService(APIService.class).getHotSearch(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<HotSearchVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<HotSearchVo>>> call, Response<ApiResponseBody<List<HotSearchVo>>> response) {
                // A cancelled call returns here without calling retrofitCallRemove or touching the
                // view, and the same guard opens every callback in this class.
                if (call.isCanceled()) {
                    return;
                }

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // Only the HTTP status is checked, and on a 2xx reply the body's result list goes
                // straight to respHotSearch.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respHotSearch(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<HotSearchVo>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // Transport errors go through ExceptionHandle, so the toast shows its converted
                // message rather than the raw throwable text.
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

    // 删除最近搜索记录
    public void user_delRecentSearch() {
        // Sends the token with rangMode 1. A successful reply only dismisses the indicators, and a
        // failure toasts the raw throwable message without going through ExceptionHandle.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "rangMode", "1"
        );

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
                    return;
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

    // 上报搜索关键字统计
    public void user_addStatisticHotSearch(String content) {
        // Null or empty keywords are skipped, so no request is made for them.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // There is no token and no progress indicator here. The report is fire-and-forget, and
        // both callbacks only unregister the call.
        Map<String, String> params = Datas.paramsOf(
                "content", content,
                "type", "1"
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticHotSearch(params);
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

    public void user_lookAfterSearch(String content) {
        view.showProgress();
    }
}
