/*
 * Sends the paged message-list requests and the note-comment request for MsgPartnerListFragment,
 * then passes the results back to it. Each request is built from string parameters and registered
 * with retrofitCallAdd before it is queued. The callback removes it again. Callbacks for cancelled
 * calls return at once; the others first clear progress and loading indicators, then report data
 * or a toast. msg_list routes to the cloud partner endpoint, while the leader endpoint has its own
 * method.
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

public class MsgPartnerListAppointer extends BaseAppointer<MsgPartnerListFragment> {

    public MsgPartnerListAppointer(MsgPartnerListFragment view) {
        super(view);
    }

    public void look_notice(final int position, final ShopNoticeListVO.ListBean bean) {

    }

    /**
     * Always requests the cloud partner list, with infoType sent as the type parameter.
     */
    public void msg_list(int infoType, int page, int pageSize) {
        user_getCloudPartnerMessageListByType(infoType, page, pageSize);
    }

    public void user_getCloudPartnerMessageListByType(int infoType, int page, int pageSize) {
        // Numbers are sent as strings: for type 1, page 2 and size 30 the map holds type=1, page=2
        // and pageSize=30.
        final Map<String, String> params = Datas.paramsOf(
                "type", infoType + "",
                "page", page + "",
                "pageSize", pageSize + ""
        );

        Call<ApiResponseBody<BusinessMessageListVo>> call = ServiceUtil.createService(APIService.class).user_getCloudPartnerMessageListByType(params);
        // The call stays tracked from here until one of its callbacks removes it.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<BusinessMessageListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BusinessMessageListVo>> call, Response<ApiResponseBody<BusinessMessageListVo>> response) {
                // Cancelled calls skip every view update.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();

                view.inVisibleLoading();
                view.inVisibleAll();

                // A non-2xx HTTP status only shows the message as a toast and passes no data to
                // the list.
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

                // Turns the throwable into an ApiException whose message is shown as an error
                // toast.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * Same request shape as the partner list, sent to the leader endpoint, but here failures also
     * reach the list.
     */
    public void user_getLeaderMessageListByType(int infoType, int page, int pageSize) {
        final Map<String, String> params = Datas.paramsOf(
                "type", infoType + "",
                "page", page + "",
                "pageSize", pageSize + ""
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
                    // The cast picks the BusinessMessageListVo overload of respListData, so the
                    // list ends its page load and shows the empty view when it is on page 1.
                    view.respListData((BusinessMessageListVo) null);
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
                // page is the value captured when the request was made, so the empty view appears
                // here only for a failed first page.
                if (page == 1) {
                    view.visibleNoData();
                }
                view.respListData((BusinessMessageListVo) null);
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }


    /**
     * Posts a comment on a travel note after a login check; on success it calls
     * respTravelNoteComment on the fragment.
     */
    public void user_doTravelNoteComment(int travelNoteId, int toTravelAccountId, String content) {

        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();

        // A toTravelAccountId of 0 is sent as an empty string, and userType comes from the
        // signed-in account.
        final Map<String, String> params = Datas.paramsOf(
                "travelNotesId", travelNoteId + "",
                "toTravelAccountId", toTravelAccountId == 0 ? "" : (toTravelAccountId + ""),
                "userType", AccountUtil.getInstance().getUserType() + "",
                "content", content
        );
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
}
