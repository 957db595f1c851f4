/*
 * Presenter for MsgLeaderListFragment that pages message lists and posts travel-note comments
 * through Retrofit. msg_list is the entry point for list loads and always calls the leader
 * endpoint. The cloud-partner endpoint takes the same arguments and delivers the same
 * BusinessMessageListVo to respListData. Every request follows one pattern: drop the reply if the
 * call was canceled, untrack it, and clear progress, loading and other states. It then either
 * hands the result to the fragment or toasts an error, with transport failures translated by
 * ExceptionHandle first.
 */
package com.telvivo.djlx.drive.ui.message;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.BusinessMessageListVo;
import com.telvivo.djlx.drive.model.bean.ShopNoticeListVO;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgLeaderListAppointer extends BaseAppointer<MsgLeaderListFragment> {
    public MsgLeaderListAppointer(MsgLeaderListFragment view) {
        super(view);
    }

    /**
     * Forwards its three arguments unchanged to user_getLeaderMessageListByType, whatever the
     * account's user type.
     */
    public void msg_list(int noticeType, int pageNo, int pageSize) {
        int type = AccountUtil.getInstance().getUserType();
        user_getLeaderMessageListByType(noticeType, pageNo, pageSize);
    }

    // 分类分页获取云合伙人消息列表
    public void user_getCloudPartnerMessageListByType(int noticeType, int pageNo, int pageSize) {
        // Numbers are sent as strings and no token is added here. For example, noticeType 2,
        // pageNo 1 and pageSize 20 give type="2", page="1" and pageSize="20".
        Map<String, String> params = Datas.paramsOf(
                "type" , "" + noticeType,
                "page" , "" + pageNo ,
                "pageSize" , "" + pageSize
        );
        Call<ApiResponseBody<BusinessMessageListVo>> call = ServiceUtil.createService(APIService.class).user_getCloudPartnerMessageListByType(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<BusinessMessageListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BusinessMessageListVo>> call, Response<ApiResponseBody<BusinessMessageListVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Both the loading indicator and every other state view are cleared before the
                // result or the toast appears.
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    // 响应失败
                    view.showToast(response.message());
                    return;
                }
                // Only a 2xx reply gets here, and the body's result is passed unfiltered to
                // respListData.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BusinessMessageListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // 请求失败
                ApiException apiException = ExceptionHandle.handleException(t);
                // ExceptionHandle turns the throwable into an ApiException, and that exception's
                // message is the one shown.
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    // 分类分页获取领导用户消息列表
    public void user_getLeaderMessageListByType(int noticeType, int pageNo, int pageSize) {
        // Uses the same parameters and callback handling as the cloud-partner request; only the
        // APIService endpoint differs.
        Map<String, String> params = Datas.paramsOf(
                "type" , "" + noticeType,
                "page" , "" + pageNo ,
                "pageSize" , "" + pageSize
        );
        Call<ApiResponseBody<BusinessMessageListVo>> call = ServiceUtil.createService(APIService.class).user_getLeaderMessageListByType(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<BusinessMessageListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BusinessMessageListVo>> call, Response<ApiResponseBody<BusinessMessageListVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    // 响应失败
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BusinessMessageListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // 请求失败
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    // 说说评论接口
    public void user_doTravelNoteComment(int travelNoteId, int toCommentId, String conent) {
        // Logged-out users are sent to the login page and nothing is posted.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // Progress is shown before sending, and every callback path dismisses it.
        view.showProgress();
        // The account's user type is sent with the comment alongside the target ids.
        int userType = AccountUtil.getInstance().getUserType();
        // A toCommentId of 0 sends an empty string for toTravelAccountId, while 57 sends "57".
        Map<String, String> params = Datas.paramsOf(
                "travelNotesId", "" + travelNoteId,
                "toTravelAccountId", toCommentId == 0 ? "" : "" + toCommentId,
                "userType", "" + userType,
                "content", conent
        );
        // The call uses the raw ApiResponseBody type because no result is read from it.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doTravelNoteComment(params);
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
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    // 响应失败
                    view.showToast(response.message());
                    return;
                }
                // Success carries no data; the fragment is only told that the post got a 2xx
                // reply.
                view.respTravelNoteComment();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    public void look_notice(int changeType, ShopNoticeListVO.ListBean data) {
    }
}
