/*
 * Sends the topic-list network requests for TopicListFragment through Retrofit, and each request
 * carries only the stored account token. Every call is registered with retrofitCallAdd before it
 * is enqueued and removed with retrofitCallRemove when it completes. Callbacks for cancelled calls
 * return at once without touching the view. getTopicList hands the result list, or null on any
 * failure, to the fragment's respListData, while user_updateMessageAllRead shows progress and
 * reports only errors.
 */
package com.telvivo.djlx.drive.ui.publish;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.TopicVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicListAppointer extends BaseAppointer<TopicListFragment> {

    public TopicListAppointer(TopicListFragment view) {
        super(view);
    }

    public void getTopicList() {
        // The token is the only request parameter.
        Map<String, String> paramsEqualSign = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<List<TopicVo>>> call = ServiceUtil.createService(APIService.class).getTopicList(paramsEqualSign);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<TopicVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<TopicVo>>> call, Response<ApiResponseBody<List<TopicVo>>> response) {
                // A cancelled call returns before any view method runs, so no update reaches a
                // fragment whose requests were cancelled.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                // Progress and the loading view are cleared on every completed response, whether
                // it succeeded or not.
                view.dismissProgress();
                view.inVisibleLoading();
                // On an HTTP error the refresh is ended and the status message is shown; the body is
                // not read.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                // On success, respListData receives the body's result list.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<TopicVo>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A network failure ends the refresh and shows the no-data state without a message.
                view.respListData(null);
                view.visibleNoData();
            }
        });
    }

    public void user_updateMessageAllRead() {
        // Unlike getTopicList, this request shows a progress indicator first; both callbacks
        // dismiss it.
        view.showProgress();
        Map<String, String> paramsEqualSign = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_updateMessageAllRead(paramsEqualSign);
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
                // A successful response needs no further handling here; only an HTTP error shows
                // the status message.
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
                // A network failure shows the no-data state and an error toast with the
                // throwable's message.
                view.visibleNoData();
                view.showToastCustomWrong(t.getMessage());
            }
        });
    }
}
