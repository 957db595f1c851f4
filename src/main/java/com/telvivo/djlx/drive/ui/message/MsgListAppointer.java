/*
 * Sends the message-list and comment requests for a MsgListFragment and reports the results back
 * to it. Each Retrofit call is registered with retrofitCallAdd before being queued and removed
 * when it completes. A call that was cancelled returns at once without touching the view. Every
 * completed call clears the progress and loading states. List results go to the view's
 * respListData overloads and a posted comment to respTravelNoteComment; HTTP errors show
 * response.message() and failures show the message from ExceptionHandle.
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
import com.telvivo.djlx.drive.model.bean.SystemMessageListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息
 */
public class MsgListAppointer extends BaseAppointer<MsgListFragment> {

    public MsgListAppointer(MsgListFragment view) {
        super(view);
    }

    /**
     * Type 0 goes to the system-notice endpoint, which takes no type parameter. Any other value is
     * sent as "type" to the business-message endpoint.
     */
    public void msg_list(int info_type, int page, int pageSize) {
        if (info_type == 0) {
            user_getSystemMessageList(page,   pageSize);
        } else {
            user_getBusinessMessageList(info_type, page, pageSize);
        }
    }
    public void user_getSystemMessageList( int page, int pageSize) {



        // All parameters are sent as strings, so page 2 with size 30 becomes "2" and "30".
        Map<String, String> params = Datas.paramsOf(
                "page", "" + page,
                "pageSize", "" + pageSize);

        Call<ApiResponseBody<SystemMessageListVo>> call = ServiceUtil.createService(APIService.class).user_getSystemMessageList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<SystemMessageListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<SystemMessageListVo>> call, Response<ApiResponseBody<SystemMessageListVo>> response) {
                // The cancelled check comes before retrofitCallRemove and any view call, so a
                // cancelled request leaves the view alone.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A non-2xx status shows the HTTP reason text and skips respListData, so the
                // fragment keeps its current page state.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<SystemMessageListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                // handleException turns the Throwable into an ApiException whose message is shown
                // as an error toast.
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * The same flow as the system list, except the type is sent. The result is a
     * BusinessMessageListVo, which selects the fragment's business overload of respListData.
     */
    public void user_getBusinessMessageList(int type, int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "type", "" + type,
                "page", "" + page,
                "pageSize", "" + pageSize);
        Call<ApiResponseBody<BusinessMessageListVo>> call = ServiceUtil.createService(APIService.class).user_getBusinessMessageList(params);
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
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }


    /* 用户评论游记
            */
    public void user_doTravelNoteComment(int travelNotesId, int toTravelAccountId, String content) {
        // Without a login the user is sent to the login page and no request is made.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // Progress is shown before the request and dismissed in both callbacks.
        view.showProgress();

        // A target account of 0 is sent as an empty string and any other id as its digits: 0 gives
        // "" and 56 gives "56".
        Map<String, String> params = Datas.paramsOf(
                "travelNotesId", travelNotesId + "",
                "toTravelAccountId", toTravelAccountId == 0 ? "" : toTravelAccountId + "",
                "userType", AccountUtil.getInstance().getUserType() + "",
                "content", content);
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
                    view.showToast(response.message());
                    return;
                }
                // On success the fragment reloads its list.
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
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }


    public void look_notice(final int positon, final ShopNoticeListVO.ListBean d) {

    }


}
