/*
 * Loads paged message lists for MsgLeaderListFragment through APIService and posts a comment, with
 * every Retrofit callback reporting to the fragment held in view. msg_list is the entry point for
 * list loading, and it always routes to the leader endpoint whatever type is passed. The
 * cloud-partner method builds the same type, page and pageSize parameters and handles its
 * callbacks the same way, but calls a different endpoint. Each callback clears the progress,
 * loading and overlay states first, then either shows the HTTP message or forwards the decoded
 * result.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.fragment.MsgLeaderListFragment;
import com.telvivo.djlx.drive.model.BusinessMessageListVo;
import com.telvivo.djlx.drive.model.ShopNoticeListVO;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgLeaderListAppointer extends BaseAppointer<MsgLeaderListFragment> {

    public MsgLeaderListAppointer(MsgLeaderListFragment view) {
        super(view);
    }

    /**
     * Every call reaches the leader endpoint with its arguments unchanged; for example,
     * msg_list(3, 1, 20) requests type "3", page "1", pageSize "20".
     */
    public void msg_list(int type, int page, int pageSize) {
        int userType = AccountUtil.getInstance().getUserType();
        user_getLeaderMessageListByType(type, page, pageSize);
    }

    /**
     * Sends type, page and pageSize as decimal strings and expects a BusinessMessageListVo,
     * exactly like the leader variant below; only the APIService endpoint differs.
     */
    public void user_getCloudPartnerMessageListByType(int type, int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf("type", type + "", "page", "" + page, "pageSize", "" + pageSize);
        ServiceUtil.createService(APIService.class)
                .user_getCloudPartnerMessageListByType(params)
                .enqueue(new Callback<ApiResponseBody<BusinessMessageListVo>>() {

                    @Override
                    public void onResponse(Call<ApiResponseBody<BusinessMessageListVo>> call, Response<ApiResponseBody<BusinessMessageListVo>> response) {
                        // Indicators are cleared before branching, so both exits of this callback
                        // leave the same UI state.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // Only a 2xx status reaches this line, and the result object is handed
                        // over without any checks.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<BusinessMessageListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // This failure path does not call respListData, so the fragment keeps
                        // whatever list it already shows and only gets an error toast.
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    public void user_getLeaderMessageListByType(int type, int page, int pageSize) {
        // For example, type 1, page 2 and pageSize 10 become "1", "2" and "10".
        Map<String, String> params = Datas.paramsOf("type", type + "", "page", "" + page, "pageSize", "" + pageSize);
        ServiceUtil.createService(APIService.class)
                .user_getLeaderMessageListByType(params)
                .enqueue(new Callback<ApiResponseBody<BusinessMessageListVo>>() {

                    @Override
                    public void onResponse(Call<ApiResponseBody<BusinessMessageListVo>> call, Response<ApiResponseBody<BusinessMessageListVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The result type matches the cloud-partner variant, so the fragment's
                        // respListData receives the same kind of object from either endpoint.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<BusinessMessageListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // The Throwable is mapped through ExceptionHandle, and only the resulting
                        // message reaches the user.
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * Without a logged-in account the login page opens and the method returns before the progress
     * dialog is shown, so that early exit never leaves a dialog open.
     */
    public void user_doTravelNoteComment(int id, int commentedId, String content) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
        // A commentedId of 0 is sent as an empty string and any other value in decimal: 0 gives ""
        // and 42 gives "42". userType is read from the current account at call time.
        Map<String, String> params = Datas.paramsOf("travelNotesId", id + "", "toTravelAccountId", commentedId == 0 ? "" : commentedId + "",//评论目标,传0为直接评论该旅游帖子
                "userType", AccountUtil.getInstance().getUserType() + "", "content", content);
        ServiceUtil.createService(APIService.class)
                .user_doTravelNoteComment(params)
                .enqueue(new Callback<ApiResponseBody>() {

                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // Success is reported only after a 2xx status; the response body itself is
                        // not read.
                        view.respTravelNoteComment();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        // All three indicators are cleared here too, so the progress dialog shown
                        // before the request is closed on a transport failure as well.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }


    public void look_notice(int position, ShopNoticeListVO.ListBean itemBean) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "id", "" + itemBean.id);
    }


}
