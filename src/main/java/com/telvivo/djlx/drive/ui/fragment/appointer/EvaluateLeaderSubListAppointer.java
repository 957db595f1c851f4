/*
 * Loads one page of comments about a given leader for EvaluateLeaderSubListFragment.
 * user_findCommentList forwards its arguments unchanged to user_getLeaderCommentList. That method
 * sends the leader id, page and page size as strings, registers the call with the base appointer
 * and enqueues it. Both callbacks clear the fragment's progress and loading state. A success
 * passes the CommentListVo to respListData, and an HTTP or network failure shows a toast.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.CommentListVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.EvaluateLeaderSubListFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvaluateLeaderSubListAppointer extends BaseAppointer<EvaluateLeaderSubListFragment> {

    public EvaluateLeaderSubListAppointer(EvaluateLeaderSubListFragment view) {
        super(view);
    }

    /**
     * Adds no logic of its own; callers can use either name with the same effect.
     */
    public void user_findCommentList(int leaderId, int page, int pageSize) {
        user_getLeaderCommentList(leaderId, page, pageSize);
    }

    /**
     * 获取红人评论列表
     * @param leaderId 红人id
     * @param page 页数
     * @param pageSize 每页显示条数
     */
    public void user_getLeaderCommentList(int leaderId, int page, int pageSize) {
        // The three ints are passed as alternating key and value strings. For example, leaderId
        // 12, page 2 and pageSize 10 give {"leaderId": "12", "page": "2", "pageSize": "10"}.
        Map<String, String> params = Datas.paramsOf("leaderId", ""+leaderId, "page", ""+page, "pageSize", ""+pageSize);
        Call<ApiResponseBody<CommentListVo>> call = ServiceUtil.createService(APIService.class).user_getLeaderCommentList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<CommentListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CommentListVo>> call, Response<ApiResponseBody<CommentListVo>> response) {
                // A cancelled call leaves the view untouched and skips retrofitCallRemove.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                // These calls run before the success check, so the loading state clears on every
                // non-cancelled response.
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The CommentListVo is forwarded unchanged. Paging decisions are left to the
                // fragment.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CommentListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                // The error message comes from the ApiException that ExceptionHandle builds from
                // the Throwable.
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }


}
