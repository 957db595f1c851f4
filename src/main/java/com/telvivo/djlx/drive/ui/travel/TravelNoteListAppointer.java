/*
 * Sends the Retrofit requests for the travel note list screen: loading pages of notes, following
 * or unfollowing a user, and toggling a like on a note. Each call is registered with
 * retrofitCallAdd, and its callbacks return early when the call is canceled; otherwise they
 * unregister it with retrofitCallRemove and hide the progress, loading and state views before
 * handling the result. The follow and like actions first check for a login, and without one they
 * open the login page through AppPageDispatch and send nothing. The like action works out the new
 * like state before the request and passes that state back with the item position, so the view can
 * update that one entry.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.widget.TextView;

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

public class TravelNoteListAppointer extends BaseAppointer<TravelNoteListFragment> {

    public TravelNoteListAppointer(TravelNoteListFragment view) {
        super(view);
    }

    /**
     * @Description 游记列表
     */
    public void user_getTravelNotesList(int travelAccountId, int page, int pageSize) {
        // Only the travel account id and paging values are sent, with no token, so a logged-out
        // user can still load the list.
        Map<String, String> params = Datas.paramsOf(
                "travelAccountId", travelAccountId + "",
                "page", page + "",
                "pageSize", pageSize + ""
        );

        Call<ApiResponseBody<TravelNotesListVo>> call = ServiceUtil.createService(APIService.class).user_getTravelNotesList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelNotesListVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<TravelNotesListVo>> call, Response<ApiResponseBody<TravelNotesListVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);

                view.dismissProgress();
                view.inVisibleLoading();
                // All state views are hidden before the data is handed over, on success and on
                // HTTP errors alike.
                view.inVisibleAll();

                // On an HTTP error only a toast is shown, and respListData is not called on this
                // path.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNotesListVo>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                // ExceptionHandle maps the throwable to an ApiException, and its message is shown
                // in the custom error toast.
                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 关注or取消关注用户
     *
     * @param targetUserId: 被关注的用户id
     */
    public void user_focusOrNot(int targetUserId, final TextView targetTextView) {
        // Without a login the user is sent to the login page, and no progress is shown and no
        // request is made.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();
        // Only the target id is sent, with no follow or unfollow flag, so the request itself does
        // not say which way to switch.
        Map<String, String> params = Datas.paramsOf(
                "targetUserId", targetUserId + ""
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_focusOrNot(params);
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

                // On success nothing is passed back to the view apart from hiding the indicators.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * @Description 喜欢文章（点赞）
     */
    public void user_addUserLike(int position, final TravelNoteVo bean) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // The new state is the opposite of the current one: bean.isLike 1 sends "0", and 0 or any
        // other value sends "1". It is final so the callback can pass it on.
        final int isLike;
        if (bean.isLike == 1) {
            isLike = 0;
        } else {
            isLike = 1;
        }
        view.showProgress();
        // The note is identified by travelId, and type is fixed at "1" for this like request.
        Map<String, String> params = Datas.paramsOf(
                "id", bean.travelId + "",
                "isLike", isLike + "",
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

                // bean is not changed here; respAddUserLike receives the position, the new isLike
                // value and the bean so the view can update that item.
                view.respAddUserLike(position, isLike, bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }
}
