/*
 * Backs the travel-notes list screen with three Retrofit requests: a paged note list for one
 * travel account, following or unfollowing a user, and liking or unliking a note. Each method
 * builds a string map with Datas.paramsOf and enqueues it. The callbacks report back to the
 * fragment after clearing the progress and loading indicators. The follow and like requests first
 * check login, and for a guest they open the login flow through AppPageDispatch instead of sending
 * anything.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.fragment.TravelNoteListFragment;
import com.telvivo.djlx.drive.model.TravelNoteVo;
import com.telvivo.djlx.drive.model.TravelNotesListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelNoteListAppointer extends BaseAppointer<TravelNoteListFragment> {

    public TravelNoteListAppointer(TravelNoteListFragment fragment) {
        super(fragment);
    }

    /**
     * 攻略游记列表
     */
    public void user_getTravelNotesList(int travelAccountId, int mPageCur, int PAGE_SIZE) {
        // Page and page size are sent exactly as given. A non-2xx status shows its message without
        // calling respListData. A transport failure only shows the ApiException message. In
        // neither case does the fragment receive new list data.
        Map<String, String> paramsMap = Datas.paramsOf(
                "travelAccountId", travelAccountId + "",
                "page", mPageCur + "",
                "pageSize", PAGE_SIZE + ""
        );

        ServiceUtil.createService(APIService.class)
                .user_getTravelNotesList(paramsMap)
                .enqueue(new Callback<ApiResponseBody<TravelNotesListVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<TravelNotesListVo>> call,
                                           Response<ApiResponseBody<TravelNotesListVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // inVisibleAll runs before the status check, so the same views are hidden
                        // whether the list or a toast follows.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<TravelNotesListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * 关注或取消关注
     */
    public void user_focusOrNot(int targetUserId, final TextView view) {
        // The TextView parameter is named view and hides the inherited field. Every reference to
        // the fragment in this method and its callbacks therefore has to be qualified as this.view
        // or TravelNoteListAppointer.this.view.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(this.view.getBaseActivity());
            return;
        }

        this.view.showProgress();
        // Only targetUserId is sent, with no flag saying follow or unfollow.
        Map<String, String> paramsMap = Datas.paramsOf(
                "targetUserId", targetUserId + ""
        );

        ServiceUtil.createService(APIService.class)
                .user_focusOrNot(paramsMap)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        TravelNoteListAppointer.this.view.dismissProgress();
                        TravelNoteListAppointer.this.view.inVisibleLoading();
                        TravelNoteListAppointer.this.view.inVisibleAll();

                        // On success nothing reaches the fragment beyond the cleared indicators.
                        // Only a non-2xx status adds a toast.
                        if (!response.isSuccessful()) {
                            TravelNoteListAppointer.this.view.showToast(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        TravelNoteListAppointer.this.view.dismissProgress();
                        TravelNoteListAppointer.this.view.inVisibleLoading();
                        TravelNoteListAppointer.this.view.inVisibleAll();

                        ApiException apiException = ExceptionHandle.handleException(t);
                        TravelNoteListAppointer.this.view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * 点赞或取消点赞
     */
    public void user_addUserLike(final int position, final TravelNoteVo bean) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // The new like state is the opposite of the current one. isLike 1 sends 0, and 0 or any
        // other value sends 1. It is final so the callback can hand the same value to
        // respAddUserLike.
        final int isLike = bean.isLike == 1 ? 0 : 1;

        view.showProgress();
        // type 1 is a fixed value that goes with the travelNotesId sent as id.
        Map<String, String> paramsMap = Datas.paramsOf(
                "id", bean.travelNotesId + "",
                "isLike", isLike + "",
                "type", "1"
        );

        ServiceUtil.createService(APIService.class)
                .user_addUserLike(paramsMap)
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

                        // The fragment receives the row position, the new state and the original
                        // bean. The bean itself is not changed here, so applying the new isLike to
                        // it is left to respAddUserLike.
                        view.respAddUserLike(position, isLike, bean);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }
}
