/*
 * Serves MsgPartnerListFragment with paged message lists and comment posting over APIService,
 * delivering results to the fragment held in view. msg_list always uses the cloud-partner endpoint
 * with the given type, page and pageSize. A leader-endpoint method with the same parameters is
 * also present. Every callback clears the progress, loading and overlay states before branching:
 * non-2xx statuses show the HTTP message, 2xx results go to respListData or respTravelNoteComment,
 * and transport failures show a mapped error toast. Only the leader method's failure path also
 * switches to the no-data state, and only for the first page.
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
import com.telvivo.djlx.drive.fragment.MsgPartnerListFragment;
import com.telvivo.djlx.drive.model.BusinessMessageListVo;
import com.telvivo.djlx.drive.model.ShopNoticeListVO;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgPartnerListAppointer extends BaseAppointer<MsgPartnerListFragment> {

    public MsgPartnerListAppointer(MsgPartnerListFragment view) {
        super(view);
    }

    /**
     * Every list load goes to the cloud-partner endpoint; for example, msg_list(2, 1, 20) sends
     * type "2", page "1", pageSize "20".
     */
    public void msg_list(int type, int page, int pageSize) {
        user_getCloudPartnerMessageListByType(type, page, pageSize);
    }

    /**
     * Parameters are sent as decimal strings, and the result is a BusinessMessageListVo, the same
     * type the leader method returns.
     */
    public void user_getCloudPartnerMessageListByType(int type, int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf("type", type + "", "page", "" + page, "pageSize", "" + pageSize);
        ServiceUtil.createService(APIService.class)
                .user_getCloudPartnerMessageListByType(params)
                .enqueue(new Callback<ApiResponseBody<BusinessMessageListVo>>() {

                    @Override
                    public void onResponse(Call<ApiResponseBody<BusinessMessageListVo>> call, Response<ApiResponseBody<BusinessMessageListVo>> response) {
                        // Clearing indicators before the status check keeps both exits of this
                        // callback consistent.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // Only a 2xx status reaches here; the result is handed over as received.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<BusinessMessageListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // Unlike the leader method's failure path, this one never shows the
                        // no-data state and leaves the current list untouched.
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * Builds the same parameters as the cloud-partner method; the difference lies in the endpoint
     * and in how failures are shown.
     */
    public void user_getLeaderMessageListByType(int type, int page, int pageSize) {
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
                        // The leader result type matches the cloud-partner one, so respListData
                        // handles both the same way.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<BusinessMessageListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // page is captured by the callback, and the no-data state appears only
                        // when the first page fails. A failure on page 1 shows the empty view,
                        // while a failure on page 3 keeps the rows already loaded and only shows a
                        // toast.
                        if(page == 1){
                            view.visibleNoData();
                        }
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * Without a logged-in account the login page opens and nothing is sent. The progress dialog is
     * shown only after this check.
     */
    public void user_doTravelNoteComment(int id, int commentedId, String content) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
        // commentedId 0 becomes an empty string and any other value becomes its decimal string,
        // for example 12 becomes "12". userType is taken from the current account when the call is
        // made.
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
                        // The fragment hears of success only on a 2xx status; the response body is
                        // not inspected.
                        view.respTravelNoteComment();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // The raw Throwable is mapped through ExceptionHandle, and only its
                        // message reaches the error toast.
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
