/*
 * Sends the partner-trip screen's network requests and returns each reply to NaviTabTwo2Fragment,
 * which it holds as view through BaseAppointer. Every request builds a string map with
 * Datas.paramsOf, creates the call from APIService, registers it with retrofitCallAdd and enqueues
 * it. Each callback returns at once if the call was cancelled; otherwise it removes the call with
 * retrofitCallRemove, clears the fragment's progress and loading states, and then either hands the
 * result to a resp method or shows a toast. HTTP error statuses show the response message, while
 * transport failures go through ExceptionHandle and showToastCustomWrong. Liking and commenting
 * first send a logged-out user to the login page instead.
 */
package com.telvivo.djlx.drive.ui.navigation;

import androidx.annotation.NonNull;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.TravelNotesListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Built with the fragment it reports to; the fragment creates it as a field initializer, so it
 * exists before any view callback can use it.
 */
public class NaviTabTwo2Appointer extends BaseAppointer<NaviTabTwo2Fragment> {
    public NaviTabTwo2Appointer(NaviTabTwo2Fragment v) {
        super(v);
    }

    /**
     * 获取伙伴旅程列表
     */
    public void user_getTravelNotesList(int type, int page, int pageSize) {
        // All values are sent as strings, e.g. type 1, page 2, pageSize 30 become "1", "2", "30";
        // type comes from the fragment's selected tab, 1 or 2.
        Map<String, String> param = Datas.paramsOf("type", "" + type, "page", "" + page, "pageSize", "" + pageSize);
        Call<ApiResponseBody<TravelNotesListVo>> call = ServiceUtil.createService(APIService.class).user_getTravelNotesList(param);
        // Paired with retrofitCallRemove in both callbacks below; the add comes before enqueue, so
        // the call is already registered whenever a callback runs.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelNotesListVo>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponseBody<TravelNotesListVo>> call, @NonNull Response<ApiResponseBody<TravelNotesListVo>> response) {
                // A cancelled call changes no view state, so nothing is shown for a request that
                // was called off.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // An HTTP error status ends the page with null, shows its reason phrase and stops
                // here; the body is not read.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                // On success only getResult() is passed on; the fragment treats a null result or a
                // null list as nothing to add.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponseBody<TravelNotesListVo>> call, @NonNull Throwable e) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Passing null still lets the fragment run its endPage step, so the list's loading
                // state ends even though no data came.
                view.respListData(null);
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 点赞旅程
     */
    public void user_addUserLike(int position, TravelNoteVo bean) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // Flips the current state: isLike 1 sends 0, any other value sends 1. The value is final
        // so the callback reports exactly what was sent.
        final int isLike = bean.isLike == 1 ? 0 : 1;
        // Progress is shown here and in the comment request; the list request does not call
        // showProgress.
        view.showProgress();
        // id is the trip's travelId, and type is always sent as "1" for this call.
        Map<String, String> param = Datas.paramsOf("id", "" + bean.travelId, "isLike", "" + isLike, "type", "1");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserLike(param);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponseBody> call, @NonNull Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The fragment updates the bean only after the server accepted the change, using
                // the list position captured at click time.
                view.respAddUserLike(position, isLike, bean);
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponseBody> call, @NonNull Throwable e) {
                if (call.isCanceled()) return;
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
     * Shows the loading state and requests the profile for the current token; on success the body
     * is not passed to the view, only the loading and progress states are cleared.
     */
    public void user_getPersonInfo() {
        view.visibleLoading();
        Map<String, String> param = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).
                user_getPersonInfo(param);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponseBody<UserInfoBean>> call, @NonNull Response<ApiResponseBody<UserInfoBean>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponseBody<UserInfoBean>> call, @NonNull Throwable e) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    public void user_getPartnerUserCentre() {
        // A logged-out user gets no request and no login prompt here, unlike liking and
        // commenting; this method runs on every loadData.
        if (!AccountUtil.getInstance().hasLogin()) return;
        // changeUserId is set to the signed-in user's own id.
        Map<String, String> param = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "changeUserId", "" + AccountUtil.getInstance().getUserId());
        Call<ApiResponseBody<PartnerUserCentreVo>> call = ServiceUtil.createService(APIService.class).
                user_getPartnerUserCentre(param);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponseBody<PartnerUserCentreVo>> call, @NonNull Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The fragment reads userTypeList from this result to decide whether to enable the
                // live option.
                view.respUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponseBody<PartnerUserCentreVo>> call, @NonNull Throwable e) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * 评论
     */
    public void user_doTravelNoteComment(int travelNoteId, int toTravelAccountId, String content) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // An id of 0 is sent as an empty value instead of "0", e.g. 57 becomes "57" and 0 becomes
        // ""; userType comes from the signed-in account.
        Map<String, String> param = Datas.paramsOf("travelNotesId", "" + travelNoteId, "toTravelAccountId", (toTravelAccountId == 0 ? "" : "" + toTravelAccountId),
                "userType", "" + AccountUtil.getInstance().getUserType(),
                "content", content);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doTravelNoteComment(param);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponseBody> call, @NonNull Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Only a confirmation toast follows; the list's comment counts are not changed by
                // this reply.
                view.respTravelNoteComment();
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponseBody> call, @NonNull Throwable e) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

}
