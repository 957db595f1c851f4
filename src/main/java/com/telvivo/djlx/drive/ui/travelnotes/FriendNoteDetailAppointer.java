/*
 * Sends the network requests of the travel-note detail screen: note detail, comment pages, posting
 * a comment, a page-view statistic and toggling a like. Each result goes to the
 * FriendNoteDetailFragment the appointer was built with. Each method turns its arguments into a
 * string parameter map, creates the call through ServiceUtil, registers it with retrofitCallAdd
 * and enqueues it. Every callback first returns if the call was canceled, then unregisters the
 * call. All but the statistic callbacks also clear the view's progress and loading states before
 * dispatching a success or showing an error toast. Posting, liking and the statistic all require a
 * logged-in account.
 */
package com.telvivo.djlx.drive.ui.travelnotes;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.TravelNoteCommentVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendNoteDetailAppointer extends BaseAppointer<FriendNoteDetailFragment> {

    public FriendNoteDetailAppointer(FriendNoteDetailFragment view) {
        super(view);
    }

    /**
     * Loads one note. On success the parsed result goes to respTravelNotesDetail; an HTTP error
     * only shows a toast with the status message.
     */
    public void user_travelNotesDetail(int travelNoteId) {
        Map<String, String> params = Datas.paramsOf(
                "travelNoteId", travelNoteId + ""//游记ID
        );
        Call<ApiResponseBody<TravelNoteVo>> call = ServiceUtil.createService(APIService.class).user_travelNotesDetail(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelNoteVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelNoteVo>> call, Response<ApiResponseBody<TravelNoteVo>> response) {
                // A canceled call returns before any cleanup, so the view gets no updates from it.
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
                view.respTravelNotesDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNoteVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // ExceptionHandle turns the throwable into an ApiException, and its message is
                // shown in the error-style toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * Requests one page of comments. Unlike the detail call, every error path here also calls
     * respListData(null), so the fragment's list handling runs even when no data arrives.
     */
    public void user_getTravelNoteComment(int travelNotesId, int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "travelNotesId", travelNotesId + "",//游记ID
                "page", page + "",//分页页数
                "pageSize", pageSize + ""//分页数据量
        );
        Call<ApiResponseBody<TravelNoteCommentVo>> call = ServiceUtil.createService(APIService.class).user_getTravelNoteComment(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelNoteCommentVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelNoteCommentVo>> call, Response<ApiResponseBody<TravelNoteCommentVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNoteCommentVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.respListData(null);
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Posts a comment, or opens login and sends nothing when no account is logged in. The progress
     * dialog is shown only after the login check, and each callback dismisses it.
     */
    public void user_doTravelNoteComment(int travelNotesId, int toAccountId, String commentContent) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // A toAccountId of 0 is sent as an empty string and any other value as its decimal text,
        // so 42 becomes "42"; userType comes from the stored account.
        Map<String, String> params = Datas.paramsOf(
                "travelNotesId", travelNotesId + "",//游记ID
                "toTravelAccountId", toAccountId == 0 ? "" : toAccountId + "",
                "userType", AccountUtil.getInstance().getUserType() + "",
                "content", commentContent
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
                // Success carries no result body; the fragment is only told that the comment went
                // through.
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
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Records a page view for objectId. It returns silently when not logged in, shows no progress
     * and ignores transport failures; only an HTTP error produces a toast.
     */
    public void user_addStatisticPage(int objectId) {
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        Map<String, String> params = Datas.paramsOf(
                "channelType", "1",
                "pageType", 5 + "",
                "objectId", objectId + ""
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticPage(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
            }
        });
    }

    /**
     * Toggles the like on a note by requesting the opposite of bean.isLike: 1 sends 0, while 0 or
     * any other value sends 1.
     */
    public void user_addUserLike(TravelNoteVo bean) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        int isLikeNum = bean.isLike == 1 ? 0 : 1;
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "id", bean.travelId + "",
                "isLike", isLikeNum + "",//切换点赞状态（0=取消点赞，1=点赞）
                "type", "1"
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserLike(params);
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
                // respAddUserLike receives the state that was sent, not one read back from the
                // response, together with the same bean.
                view.respAddUserLike(isLikeNum, bean);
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
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
