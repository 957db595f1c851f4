/*
 * Loads the partner-side message summary for NoticePartnerListFragment and marks those messages
 * read. user_getMessageList picks the leader or cloud-partner request from the account's user
 * type. Both requests send the account token, track the call with retrofitCallAdd and pass the
 * result list to respListData. Each callback first returns if the call was cancelled, then removes
 * it from tracking and clears progress and loading before reporting to the view.
 */
package com.telvivo.djlx.drive.ui.message;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.BusinessMessageVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticePartnerListAppointer extends BaseAppointer<NoticePartnerListFragment> {


    public NoticePartnerListAppointer(NoticePartnerListFragment view) {
        super(view);
    }
    /**
     * A leader (user type 2) gets the leader list, every other type the cloud-partner list.
     */
    public void user_getMessageList() {
        if (AccountUtil.getInstance().getUserType() == 2) {
            user_getLeaderMessageList();
            return;
        }
        user_getCloudPartnerMessageList();
    }
    //查询领导人消息列表
    public void user_getLeaderMessageList() {
        // The account token is the only parameter of this request.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<List<BusinessMessageVo>>> call = ServiceUtil.createService(APIService.class).user_getLeaderMessageList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<BusinessMessageVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<BusinessMessageVo>>> call, Response<ApiResponseBody<List<BusinessMessageVo>>> response) {
                // A cancelled call returns before anything touches the view, so a late callback
                // changes nothing on screen.
                if (call.isCanceled()) return;

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // For a non-2xx response respListData gets null, which ends the refresh, and the
                // HTTP message is shown.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }

                // On success the result list is passed on as is; a null result ends the refresh
                // without changing the rows.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<BusinessMessageVo>>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // On failure respListData gets null, which ends the refresh and keeps the previous
                // rows, and the no-data state is shown.
                view.respListData(null);
                view.visibleNoData();
            }
        });
    }
    //查询云火伴消息列表
    public void user_getCloudPartnerMessageList() {
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        // Same flow as the leader request; only the endpoint differs.
        Call<ApiResponseBody<List<BusinessMessageVo>>> call = ServiceUtil.createService(APIService.class).user_getCloudPartnerMessageList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<BusinessMessageVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<BusinessMessageVo>>> call, Response<ApiResponseBody<List<BusinessMessageVo>>> response) {
                if (call.isCanceled()) return;

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // For a non-2xx response respListData gets null, which ends the refresh, and the
                // HTTP message is shown.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }

                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<BusinessMessageVo>>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Same failure handling as the leader request.
                view.respListData(null);
                view.visibleNoData();
            }
        });
    }

    /**
     * 将消息置为已读
     */
    public void user_updateMessageAllRead() {
        // The progress shown here is dismissed in both callbacks unless the call was cancelled.
        view.showProgress();
        // The type value is fixed at "2" whichever user type is logged in.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "type", "2");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_updateMessageAllRead(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // A non-2xx reply only shows the HTTP message; the list is not refreshed.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

               // On success the fragment shows its refresh indicator again.
               view.respUpdateMessageAllRead();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Failure shows the no-data state and the throwable's message but never calls
                // respListData, so the current rows stay.
                view.visibleNoData();
                view.showToastCustomWrong(t.getMessage());
            }
        });
    }
}
