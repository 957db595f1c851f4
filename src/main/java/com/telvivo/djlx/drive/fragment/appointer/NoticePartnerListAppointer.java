/*
 * Fetches business notices for the partner notice fragment and marks messages read.
 * user_getMessageList is the entry point: it picks one of two list endpoints from the logged-in
 * account's user type. Both list requests use the token as their only parameter, deliver a List of
 * BusinessMessageVo to respListData on an HTTP 2xx status, and show the no-data view on a network
 * failure. The mark-read call sends the same token and follows the same callback handling as the
 * personal notice list.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.NoticePartnerListFragment;
import com.telvivo.djlx.drive.model.BusinessMessageVo;
import com.telvivo.djlx.drive.network.APIService;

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
     * 获取业务通知信息
     */
    public void user_getMessageList() {
        // The user type is read once and decides which endpoint is called.
        int userType = AccountUtil.getInstance().getUserType();
        // Type 2 loads the leader list, 3 or more loads the cloud-partner list, and 1 or less
        // sends no request at all, leaving the view unchanged.
        if (userType == 2) {
            user_getLeaderMessageList();
        } else if (userType > 2) {
            user_getCloudPartnerMessageList();
        }
    }

    /**
     * 获取业务通知信息
     */
    public void user_getLeaderMessageList() {
        // The session token is the only parameter, so the server resolves which notices belong to
        // the caller.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).user_getLeaderMessageList(map).enqueue(new Callback<ApiResponseBody<List<BusinessMessageVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<BusinessMessageVo>>> call, Response<ApiResponseBody<List<BusinessMessageVo>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The list is passed as returned; turning it into rows is left to the fragment.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<BusinessMessageVo>>> call, Throwable e) {
                // A network failure clears the indicators and shows the no-data view without a
                // toast.
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
            }
        });
    }


    /**
     * 获取业务通知信息
     */
    public void user_getCloudPartnerMessageList() {
        // Same request shape and handling as the leader list; only the endpoint differs.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).user_getCloudPartnerMessageList(map).enqueue(new Callback<ApiResponseBody<List<BusinessMessageVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<BusinessMessageVo>>> call, Response<ApiResponseBody<List<BusinessMessageVo>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<BusinessMessageVo>>> call, Throwable e) {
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
        // Progress is shown before the request so the user cannot repeat the action while it runs.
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
                view.respUpdateMessageAllRead();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
                // A failure both empties the screen to the no-data view and toasts the throwable's
                // raw message.
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

}
