/*
 * Loads paged comments about a leader for EvaluateLeaderSubListFragment. user_findCommentList only
 * forwards to user_getLeaderCommentList. That method enqueues a Retrofit call and, on HTTP
 * success, passes the whole CommentListVo to respListData. Failures and non-2xx replies become
 * toasts after the view's progress, loading and placeholder states are cleared.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.EvaluateLeaderSubListFragment;
import com.telvivo.djlx.drive.model.CommentListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvaluateLeaderSubListAppointer extends BaseAppointer<EvaluateLeaderSubListFragment> {

    public EvaluateLeaderSubListAppointer(EvaluateLeaderSubListFragment view) {
        super(view);
    }


    /**
     * 领队评论列表
     *
     * @param leaderId
     * @param page
     * @param pageSize
     */
    public void user_findCommentList(int leaderId, int page, int pageSize) {

        // Forwards the same arguments unchanged. Unlike
        // EvaluateSubListAppointer.user_findCommentList, it requests no comment count on page 1.
        user_getLeaderCommentList(leaderId, page, pageSize);
    }

    /**
     * leaderId, page and pageSize are sent as strings built by concatenating with "".
     */
    public void user_getLeaderCommentList(int leaderId, int page, int pageSize) {
        Map<String, String> paramsOf = Datas.paramsOf(
                "leaderId", "" + leaderId,
                "page", "" + page,
                "pageSize", "" + pageSize);

        Call<ApiResponseBody<CommentListVo>> call = ServiceUtil.createService(APIService.class).user_getLeaderCommentList(paramsOf);
        call.enqueue(new Callback<ApiResponseBody<CommentListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CommentListVo>> call, Response<ApiResponseBody<CommentListVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A non-2xx status shows the response's status message, and respListData is not
                // called for this page.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                CommentListVo result = response.body().getResult();
                // The whole CommentListVo is handed over, not just a list field as in
                // DynamicSubListAppointer, so the fragment reads whatever it needs from the
                // result.
                view.respListData(result);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CommentListVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }



}
