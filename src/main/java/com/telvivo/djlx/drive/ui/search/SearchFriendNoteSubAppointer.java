/*
 * Runs the travel-note requests for SearchFriendNoteSubFragment: a keyword search paged by number
 * and size, a like toggle, and posting a comment. Each call is registered with retrofitCallAdd and
 * enqueued, and in both callbacks a cancelled call returns at once. Otherwise the call is
 * unregistered and the loading, progress and all-state indicators are cleared before results or
 * errors reach the fragment. If the user is not logged in, the like and comment methods send the
 * user to the login page and make no request.
 */
package com.telvivo.djlx.drive.ui.search;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.TravelNotesListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFriendNoteSubAppointer extends BaseAppointer<SearchFriendNoteSubFragment> {

    public SearchFriendNoteSubAppointer(SearchFriendNoteSubFragment view) {
        super(view);
    }

    /**
     * No progress indicator is shown here, and pageNO and pageSize are sent as text exactly as
     * given.
     */
    public void user_getTravelNotesList(String keyword, int pageNO, int pageSize ) {
        Map<String, String> params = Datas.paramsOf(
                "type", "",
                "keywords", keyword,
                "page", pageNO + "",
                "pageSize", pageSize + ""
        );

        Call<ApiResponseBody<TravelNotesListVo>> call = ServiceUtil.createService(APIService.class).user_getTravelNotesList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelNotesListVo>>(){

            @Override
            public void onResponse(Call<ApiResponseBody<TravelNotesListVo>> call, Response<ApiResponseBody<TravelNotesListVo>> response) {
                if (call.isCanceled()) {
                    return;
                }

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                // Both this HTTP-error branch and onFailure pass null to respListData, so the
                // fragment gets exactly one respListData call for each request that is not
                // cancelled.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }

                // Only the status code is checked, and a 2xx reply hands the body's result to the
                // fragment.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNotesListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                view.respListData(null);
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

    // 执行点赞 或者取消点赞
    public void user_addUserLike(int positionAdapter ,  TravelNoteVo itemVo) {
        // Without a login the user is sent to the login page, and itemVo is left unchanged.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // The request asks for the opposite of the item's current state: isLike 1 sends 0, which
        // is an unlike, and any other value sends 1, which is a like.
        int isLike = 1;
        if (itemVo.isLike == 1) {
            isLike = 0;
        }

        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "id", itemVo.travelId + "",
                "isLike", isLike + "",//1.点赞，0.取消赞
                "type", "1"
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserLike(params);
        retrofitCallAdd(call);
        // A final copy lets the callback pass on the value that was sent. itemVo and
        // positionAdapter are also captured, so respAddUserLike receives the same row.
        final int isLikeContent = isLike;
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


                // The fragment receives the adapter position, the like value that was sent and the
                // item; this class does not modify itemVo itself.
                view.respAddUserLike(positionAdapter ,isLikeContent, itemVo);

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

                // Failures are converted through ExceptionHandle before the toast, as in the other
                // two requests.
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

    // 发表游记评论
    public void user_doTravelNoteComment(int travelNotesId , int toTravelAccountId, String commentContent) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "travelNotesId", travelNotesId + "",
                "toTravelAccountId", toTravelAccountId == 0 ? "" : toTravelAccountId + "",
                "userType", AccountUtil.getInstance().getUserType() + "",
                "content", commentContent //评论内容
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

                // On a 2xx reply the fragment is told only that the comment went through, and the
                // response body is not read.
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

                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }
}
