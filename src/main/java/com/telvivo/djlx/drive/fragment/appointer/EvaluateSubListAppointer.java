/*
 * Loads comment lists and comment counts for either an activity or a goods item, for
 * EvaluateSubListFragment. user_findCommentList picks the source: a nonzero actId wins, otherwise
 * a nonzero goodsId is used, and on page 1 the count is also requested. All four Retrofit calls
 * handle their callbacks the same way. They clear the progress, loading and placeholder states and
 * show the HTTP message on a non-2xx reply. Otherwise they pass the result to respListData or
 * respCommentCnt, or map a transport error through ExceptionHandle. The count and list requests
 * run concurrently, so the view can receive them in either order.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.EvaluateSubListFragment;
import com.telvivo.djlx.drive.model.CommentCntVo;
import com.telvivo.djlx.drive.model.CommentListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvaluateSubListAppointer extends BaseAppointer<EvaluateSubListFragment> {

    public EvaluateSubListAppointer(EvaluateSubListFragment view) {
        super(view);
    }


    /**
     * actId 不为0时加载活动评论，否则 goodsId 不为0时加载商品评论；第一页时同时加载评论数量
     *
     * @param type     评论类型
     * @param page
     * @param pageSize
     */
    public void user_findCommentList(int actId, int goodsId, int type, int page, int pageSize) {
        // Example: actId 5, goodsId 9 and page 1 request the activity count and the activity list,
        // and goodsId is ignored. If both ids are 0, nothing is sent and no view method runs.
        if (actId != 0) {
            // The count is fetched only with the first page, so paging further does not request it
            // again.
            if (page == 1) {
                user_activityCommentCnt(actId);
            }

            // The list is requested for every page, whether or not a count request was also sent.
            user_activityCommentList(actId, type, page, pageSize);

        } else if (goodsId != 0) {
            if (page == 1) {
                user_getGoodsCommentCnt(goodsId);
            }
            user_goodsCommentList(goodsId, type, page, pageSize);
        }
    }

    /**
     * 评论列表
     *
     * @param activityId  活动id
     * @param commentType 评论类型
     * @param page
     * @param pageSize
     */
    public void user_activityCommentList(int activityId, int commentType, int page, int pageSize) {
        // commentType is passed through unchanged as the filter for the activity comment list.
        Map<String, String> paramsOf = Datas.paramsOf(
                "activityId", "" + activityId,
                "commentType", "" + commentType,
                "page", "" + page,
                "pageSize", "" + pageSize);

        Call<ApiResponseBody<CommentListVo>> call = ServiceUtil.createService(APIService.class).user_activityCommentList(paramsOf);
        call.enqueue(new Callback<ApiResponseBody<CommentListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CommentListVo>> call, Response<ApiResponseBody<CommentListVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A non-2xx reply shows the status message, and this page's data is not delivered.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                CommentListVo result = response.body().getResult();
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


    /**
     * Returns the activity's comment count to respCommentCnt. Its callbacks clear the same view
     * states as the list request, so whichever request returns first clears them.
     */
    public void user_activityCommentCnt(int activityId) {
        Map<String, String> paramsOf = Datas.paramsOf(
                "activityId", "" + activityId);

        Call<ApiResponseBody<CommentCntVo>> call = ServiceUtil.createService(APIService.class).user_activityCommentCnt(paramsOf);
        call.enqueue(new Callback<ApiResponseBody<CommentCntVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CommentCntVo>> call, Response<ApiResponseBody<CommentCntVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A non-2xx reply shows the status message, and respCommentCnt is not called.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                CommentCntVo result = response.body().getResult();
                view.respCommentCnt(result);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CommentCntVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * 评论列表
     *
     * @param goodId      商品id
     * @param commentType 评论类型
     * @param page
     * @param pageSize
     */
    public void user_goodsCommentList(int goodId, int commentType, int page, int pageSize) {
        // Same as user_activityCommentList, but the id is sent under the key "goodsId" to the
        // goods comment endpoint.
        Map<String, String> paramsOf = Datas.paramsOf(
                "goodsId", "" + goodId,
                "commentType", "" + commentType,
                "page", "" + page,
                "pageSize", "" + pageSize);

        Call<ApiResponseBody<CommentListVo>> call = ServiceUtil.createService(APIService.class).user_goodsCommentList(paramsOf);
        call.enqueue(new Callback<ApiResponseBody<CommentListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CommentListVo>> call, Response<ApiResponseBody<CommentListVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                CommentListVo result = response.body().getResult();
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


    /**
     * The goods counterpart of user_activityCommentCnt. It is called only from
     * user_findCommentList on page 1 when actId is 0 and goodsId is not 0.
     */
    public void user_getGoodsCommentCnt(int goodId) {
        Map<String, String> paramsOf = Datas.paramsOf(
                "goodsId", "" + goodId);

        Call<ApiResponseBody<CommentCntVo>> call = ServiceUtil.createService(APIService.class).user_getGoodsCommentCnt(paramsOf);
        call.enqueue(new Callback<ApiResponseBody<CommentCntVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CommentCntVo>> call, Response<ApiResponseBody<CommentCntVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // As with the list requests, a non-2xx reply ends with a toast and the count shown
                // by the view is left as it was.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                CommentCntVo result = response.body().getResult();
                view.respCommentCnt(result);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CommentCntVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }



}
