/*
 * Loads the user's message list and marks all messages read for the notice fragment through
 * asynchronous Retrofit calls keyed by the session token. Both callbacks clear the progress and
 * loading views. A failed list load switches to the no-data view without a toast, while a failed
 * mark-all-read also shows the throwable's raw message.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.NoticeListFragment;
import com.telvivo.djlx.drive.model.UserMsgVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeListAppointer extends BaseAppointer<NoticeListFragment> {

    public NoticeListAppointer(NoticeListFragment view) {
        super(view);
    }

    /**
     * 获取我的消息
     */
    public void user_getUserMessageList() {
        // Messages are looked up by session token alone, with no paging parameters.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).user_getUserMessageList(map).enqueue(new Callback<ApiResponseBody<UserMsgVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserMsgVo>> call, Response<ApiResponseBody<UserMsgVo>> response) {
                // The loading view is cleared before the status check so it disappears on every
                // response.
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The UserMsgVo payload is unwrapped from ApiResponseBody and handed to the
                // fragment's list.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserMsgVo>> call, Throwable e) {
                // On a network failure the list shows the no-data view instead of an error toast.
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
            }
        });
    }

    /**
     * 更新消息为已读
     */
    public void user_updateMessageAllRead() {
        // A progress dialog covers the mark-read action until either callback dismisses it.
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).user_updateMessageAllRead(map).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The view is told that the read state changed but receives no data, so any
                // refresh is up to it.
                view.respUpdateMessageAllRead();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
                // The toast text here comes straight from the throwable, not through
                // ExceptionHandle.
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

}
