/*
 * Sends the two network requests for NoticeListFragment: loading the user's message list and
 * marking all messages read, each authenticated with the account token. Each Retrofit call is
 * registered with retrofitCallAdd before it is enqueued and removed when a callback runs. A
 * canceled call returns before touching the view. Results go back through respListData and
 * respUpdateMessageAllRead.
 */
package com.telvivo.djlx.drive.ui.message;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.UserMsgVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeListAppointer extends BaseAppointer<NoticeListFragment> {

    public NoticeListAppointer(NoticeListFragment view) {
        super(view);
    }

    public void user_getUserMessageList() {
        Map<String, String> param = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken());

        Call<ApiResponseBody<UserMsgVo>> call = ServiceUtil.createService(APIService.class).user_getUserMessageList(param);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserMsgVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserMsgVo>> call, Response<ApiResponseBody<UserMsgVo>> response) {
                // The cancel check comes before retrofitCallRemove and any view call, so a call
                // canceled along with its view never updates the screen.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);

                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    // An unsuccessful HTTP response still passes null, so the fragment ends its
                    // paging state before the toast shows the HTTP message.
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                // On success the body is used directly and its result is handed to the fragment.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserMsgVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A failed list load ends the refresh and shows the empty view instead of an error
                // toast.
                view.respListData(null);
                view.visibleNoData();
            }
        });
    }

    public void user_updateMessageAllRead() {
        // Progress is shown only for this request and dismissed in both callbacks; the list load
        // dismisses progress without showing it.
        view.showProgress();

        Map<String, String> param = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "type", "1");

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_updateMessageAllRead(param);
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
                view.respUpdateMessageAllRead();

            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Unlike the list load, a failed mark-all-read shows the throwable's message
                // instead of an empty view.
                view.showToastCustomWrong(t.getMessage());
            }
        });

    }


}
