/*
 * Backs a travel-note detail screen: it loads one note, pages through its comments, posts a
 * comment, records a page view and toggles the like state. Each result goes to the
 * FriendNoteDetailFragment given to the constructor. Posting a comment and liking need a logged-in
 * account from AccountUtil. Without one, they open the login page through AppPageDispatch and send
 * nothing. The page-view record instead does nothing when logged out. Every request is enqueued
 * asynchronously and this class imposes no order between them. Callbacks that touch the screen
 * hide progress, loading and other views before checking the HTTP status.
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
import com.telvivo.djlx.drive.fragment.FriendNoteDetailFragment;
import com.telvivo.djlx.drive.model.TravelNoteCommentVo;
import com.telvivo.djlx.drive.model.TravelNoteVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description: 好友风采-游记详情
 */
public class FriendNoteDetailAppointer extends BaseAppointer<FriendNoteDetailFragment> {

    public FriendNoteDetailAppointer(FriendNoteDetailFragment view) {
        super(view);
    }

    /*** 游记详情 */
    public void user_travelNotesDetail(int travelNotesId) {
        // No indicator is raised before this request, yet both callbacks still hide progress,
        // loading and all views.
        Map<String, String> params = Datas.paramsOf("travelNotesId", travelNotesId + "");
        ServiceUtil.createService(APIService.class).user_travelNotesDetail(params).enqueue(new Callback<ApiResponseBody<TravelNoteVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelNoteVo>> call, Response<ApiResponseBody<TravelNoteVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The note payload from the body's result is handed to the view after a 2xx
                // status.
                view.respTravelNotesDetail(response.body().getResult());

            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNoteVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException ex = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }

    /*** 查询游记评论 */
    public void user_getTravelNoteComment(int travelNotesId, int pageNum, int pageSize) {
        // Paging values go as text under page and pageSize, so page 2 with size 10 sends "2" and
        // "10".
        Map<String, String> params = Datas.paramsOf("travelNotesId", travelNotesId + "", "page", pageNum + "", "pageSize", pageSize + "");
        ServiceUtil.createService(APIService.class).user_getTravelNoteComment(params).enqueue(new Callback<ApiResponseBody<TravelNoteCommentVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelNoteCommentVo>> call, Response<ApiResponseBody<TravelNoteCommentVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The comment page result is delivered through respListData, the same callback
                // name the list screen uses.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNoteCommentVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException ex = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }

    /*** 游记评论 */
    public void user_doTravelNoteComment(int travelNotesId, int toTravelAccountId, String content) {
        // The login check comes first, so a logged-out user is sent to log in and no progress or
        // request starts.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // A toTravelAccountId of 0 is sent as an empty string, meaning no reply target. A nonzero
        // id such as 42 is sent as "42". The user type is read from AccountUtil at call time, not
        // passed in.
        Map<String, String> params = Datas.paramsOf(
                "travelNotesId", travelNotesId + "",      //查看的游记id
                "toTravelAccountId", toTravelAccountId == 0 ? "" : toTravelAccountId + "",    //评论用户id,当评论问题时可传可不传 当回复评论时必传
                "userType", AccountUtil.getInstance().getUserType() + "",   //用户类型 当评论问题时可传可不传 当回复评论时必传
                "content", content                //评论内容
        );
        ServiceUtil.createService(APIService.class).user_doTravelNoteComment(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // No response data is passed on; the fragment is only told the comment was
                // accepted.
                view.respTravelNoteComment();

            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException ex = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }

    /*** 新增统计记录 */
    public void user_addStatisticPage(int objectId) {
        // Logged-out users are skipped without any redirect, unlike the comment and like methods.
        if (!AccountUtil.getInstance().hasLogin())
            return;
        // The channel and page type codes are fixed; only objectId varies between calls.
        Map<String, String> params = Datas.paramsOf("channelType", 1 + "", "pageType", 5 + "", "objectId", objectId + "");
        ServiceUtil.createService(APIService.class).user_addStatisticPage(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // Only an HTTP error is surfaced, as a toast; a success does nothing, and no
                // indicator is touched because none was raised.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            // Failures are dropped, so the user sees nothing when the statistic cannot be sent.
            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
            }
        });
    }

    /*** 好友风采-新增点赞 */
    public void user_addUserLike(TravelNoteVo bean) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // The new state is the opposite of the stored one: a stored 1 sends 0, and any other
        // value, such as 0, sends 1.
        int isLike = bean.isLike == 1 ? 0 : 1;
        view.showProgress();
        // The note is identified here by bean.travelId, and type is fixed at "1".
        Map<String, String> params = Datas.paramsOf("id", bean.travelId + "", "isLike", isLike + "", "type", 1 + "");
        ServiceUtil.createService(APIService.class).user_addUserLike(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // isLike is the local computed before sending, so the view receives the value that
                // was requested, not one read back from the server. The bean is passed along
                // unchanged for the fragment to update.
                view.respAddUserLike(isLike, bean);

            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException ex = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }

}
