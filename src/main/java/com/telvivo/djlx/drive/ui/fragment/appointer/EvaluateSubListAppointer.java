/*
 * Loads reviews for an activity or a goods item into EvaluateSubListFragment, one page at a time,
 * and also loads the review totals when the first page is requested. user_findCommentList picks
 * the activity or goods variant, and for page 1 it sends the count request alongside the list
 * request. The two Retrofit calls run independently and may finish in either order. Each call is
 * registered with the base class before it is enqueued and is removed again in its callback unless
 * it was canceled. Each callback clears the fragment's progress and loading indicators before it
 * hands over a result or an error message.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.CommentCntVo;
import com.telvivo.djlx.drive.model.bean.CommentListVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.EvaluateSubListFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 评论列表
 */
public class EvaluateSubListAppointer extends BaseAppointer<EvaluateSubListFragment> {

    /**
     * Binds the fragment that every callback below reports to through the inherited view field.
     */
    public EvaluateSubListAppointer(EvaluateSubListFragment view) {
        super(view);
    }

    /**
     * 评价列表，第一页时同时获取评论统计总数
     *
     * @param activityId   为0表示为商品评论
     * @param goodsId      活动ID为0时使用的商品ID
     * @param commentType  评论类型
     * @param page
     * @param pageSize
     */
    public void user_findCommentList(int activityId, int goodsId, int commentType, int page, int pageSize) {
        // A non-zero activityId wins even when goodsId is also set, and goodsId is used only when
        // activityId is 0. When both are 0 nothing is requested and the fragment gets no callback.
        // Example: activityId 5, goodsId 9 and page 1 send the activity count and activity list
        // requests and ignore 9; with page 2 only the activity list is sent.
        if (activityId != 0) {
            // Totals are fetched only for page 1, so loading later pages does not repeat the count
            // request.
            if (page == 1) {
                user_activityCommentCnt(activityId);
            }
            user_activityCommentList(activityId, commentType, page, pageSize);
        } else if (goodsId != 0) {
            if (page == 1) {
                user_getGoodsCommentCnt(goodsId);
            }
            user_goodsCommentList(goodsId, commentType, page, pageSize);
        }
    }

    /**
     * 活动评论列表
     * @param activityId 活动ID
     * @param commentType 评论类型
     * @param page
     * @param pageSize
     */
    public void user_activityCommentList(int activityId,int commentType, int page, int pageSize) {
        // Each int is turned into a decimal string by concatenating it onto an empty string.
        // Paging is passed straight to the server, and this class keeps no page state of its own.
        Map<String, String> map = Datas.paramsOf("activityId", "" + activityId, "commentType", "" + commentType, "page", "" + page, "pageSize", "" + pageSize);
        Call<ApiResponseBody<CommentListVo>> call = ServiceUtil.createService(APIService.class).user_activityCommentList(map);
        // The call is registered before it is enqueued so the base class knows about it while it
        // is in flight. The callbacks remove it again once it completes.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<CommentListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CommentListVo>> call, Response<ApiResponseBody<CommentListVo>> response) {
                // A canceled call returns here without removing itself or touching the fragment,
                // so no UI update happens after cancellation.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                // Indicators are cleared before the success check, so an HTTP error status still
                // takes the screen out of its loading state.
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // isSuccessful is false for a non-2xx HTTP status. In that case the toast shows
                // the HTTP status message and no list data is delivered.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                ApiResponseBody<CommentListVo> body = response.body();
                // The result field of the parsed body is passed unchanged to respListData.
                view.respListData(body.getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CommentListVo>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // ExceptionHandle turns the network or conversion failure into an ApiException,
                // and that exception's message is shown as an error toast.
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());

            }
        });
    }

    /**
     * 活动评论统计总数
     * @param activityId
     */
    public void user_activityCommentCnt(int activityId) {
        // Only the activity id is sent. The count arrives through respCommentCnt rather than
        // respListData, so totals and list rows reach the fragment separately.
        Map<String, String> map = Datas.paramsOf("activityId", "" + activityId);
        Call<ApiResponseBody<CommentCntVo>> call = ServiceUtil.createService(APIService.class).user_activityCommentCnt(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<CommentCntVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CommentCntVo>> call, Response<ApiResponseBody<CommentCntVo>> response) {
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

                ApiResponseBody<CommentCntVo> body = response.body();
                // CommentCntVo goes to respCommentCnt whether the list request on the same first
                // page has finished yet or not.
                view.respCommentCnt(body.getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CommentCntVo>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());

            }
        });
    }


    /**
     * 商品评论列表
     * @param goodsId  商品id
     * @param commentType 评论类型
     * @param page
     * @param pageSize
     */
    public void user_goodsCommentList(int goodsId, int commentType, int page, int pageSize) {
        // Builds the same paged query as the activity list but keyed on goodsId. The result
        // reaches the same respListData, so the fragment receives both sources alike.
        Map<String, String> map = Datas.paramsOf("goodsId", "" + goodsId, "commentType", "" + commentType, "page", "" + page, "pageSize", "" + pageSize);
        Call<ApiResponseBody<CommentListVo>> call = ServiceUtil.createService(APIService.class).user_goodsCommentList(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<CommentListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CommentListVo>> call, Response<ApiResponseBody<CommentListVo>> response) {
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

                ApiResponseBody<CommentListVo> body = response.body();
                view.respListData(body.getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CommentListVo>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());

            }
        });
    }

    /**
     * 商品评论统计总数
     * @param goodsId
     */
    public void user_getGoodsCommentCnt(int goodsId) {
        // Goods totals come back as the same CommentCntVo type used for activities and are also
        // reported through respCommentCnt.
        Map<String, String> map = Datas.paramsOf("goodsId", "" + goodsId);
        Call<ApiResponseBody<CommentCntVo>> call = ServiceUtil.createService(APIService.class).user_getGoodsCommentCnt(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<CommentCntVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CommentCntVo>> call, Response<ApiResponseBody<CommentCntVo>> response) {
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

                ApiResponseBody<CommentCntVo> body = response.body();
                view.respCommentCnt(body.getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CommentCntVo>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                // A failed count request shows its own error toast, whatever happened to the list
                // request sent for the same page.
                view.showToastCustomWrong(apiException.getMessage());

            }
        });
    }

}
