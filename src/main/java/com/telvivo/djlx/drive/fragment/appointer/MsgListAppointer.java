/*
 * Loads paged message lists and posts comments for MsgListFragment over APIService, reporting
 * every outcome to the fragment in view. msg_list chooses the endpoint from type. Type 0 selects
 * the system-message list, which is sent without a type parameter; any other value selects the
 * business-message list, with the type included. The list calls and the comment call follow one
 * callback pattern: clear progress, loading and overlay states, show the HTTP message on a non-2xx
 * status, and otherwise forward the result. Comment posting requires a logged-in account.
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
import com.telvivo.djlx.drive.fragment.MsgListFragment;
import com.telvivo.djlx.drive.model.BusinessMessageListVo;
import com.telvivo.djlx.drive.model.ShopNoticeListVO;
import com.telvivo.djlx.drive.model.SystemMessageListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgListAppointer extends BaseAppointer<MsgListFragment> {

    public MsgListAppointer(MsgListFragment view) {
        super(view);
    }

    /**
     * msg_list(0, 1, 20) calls the system list with page "1" and pageSize "20". msg_list(2, 1, 20)
     * calls the business list and sends type "2" as well. Negative values also take the business
     * branch, because only 0 is special.
     */
    public void msg_list(int type, int page, int pageSize) {
        if (type == 0) {
            user_getSystemMessageList(page, pageSize);
        } else {
            user_getBusinessMessageList(type, page, pageSize);
        }
    }

    /**
     * No type parameter is sent here, because type 0 is consumed by the branch in msg_list.
     */
    public void user_getSystemMessageList(int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize);
        ServiceUtil.createService(APIService.class)
                .user_getSystemMessageList(params)
                .enqueue(new Callback<ApiResponseBody<SystemMessageListVo>>() {

                    @Override
                    public void onResponse(Call<ApiResponseBody<SystemMessageListVo>> call, Response<ApiResponseBody<SystemMessageListVo>> response) {
                        // Cleanup precedes the status check, so an HTTP error still hides the
                        // loading and overlay states.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The result here is a SystemMessageListVo, a different type from the
                        // BusinessMessageListVo passed in the business branch.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<SystemMessageListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // On a transport failure the fragment gets no respListData call; it only
                        // sees the mapped error message.
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * The type is forwarded unchanged with page and pageSize; for example, type 3, page 1 and
     * pageSize 10 become "3", "1" and "10".
     */
    public void user_getBusinessMessageList(int type, int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf("type", type + "", "page", "" + page, "pageSize", "" + pageSize);
        ServiceUtil.createService(APIService.class)
                .user_getBusinessMessageList(params)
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
                        // Only a 2xx status reaches here, and the BusinessMessageListVo result
                        // goes to the fragment without checks.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<BusinessMessageListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * The login check runs before showProgress, so a logged-out user is sent to the login page
     * without a dialog ever appearing.
     */
    public void user_doTravelNoteComment(int id, int commentedId, String content) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
        // commentedId 0 maps to an empty string and any other id to its decimal form, for example
        // 7 to "7". userType comes from the current account.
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
                        // respTravelNoteComment is only called after a 2xx status; no body content
                        // is read.
                        view.respTravelNoteComment();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // The same ExceptionHandle mapping as the list calls turns the Throwable
                        // into the text of the error toast.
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
