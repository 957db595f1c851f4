/*
 * Runs this screen's Retrofit requests and reports the results back to ActLinkedActivity. Each
 * method builds a string parameter map, creates the call from APIService, registers it with
 * retrofitCallAdd and enqueues it. Every callback first returns if the call was canceled;
 * otherwise it unregisters the call with retrofitCallRemove before touching the view. The two list
 * requests always answer the view, with the server's list on success and an empty list on failure,
 * so the activity's chain of joined list then general list keeps going. The remaining requests
 * read no response body; at most they dismiss progress and show an error toast.
 */
package com.telvivo.djlx.drive.ui.publish;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.bean.TravelLinkedVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActLinkedAppointer extends BaseAppointer<ActLinkedActivity> {

    public ActLinkedAppointer(ActLinkedActivity view) {
        super(view);
    }

    /**
     * Always asks for page 1 with 100 rows, whatever page the activity is on; the keyword is the
     * only input that varies.
     */
    public void user_getMyJoinActivityList(String keyword) {
        Map<String, String> params = Datas.paramsOf(
                "keyword", keyword,
                "page", "1",
                "pageSize", "100"
        );

        Call<ApiResponseBody<TravelLinkedVo>> call = ServiceUtil.createService(APIService.class).user_getMyJoinActivityList(params);
        // Registered here and removed in whichever callback runs, unless the call was canceled.
        retrofitCallAdd(call);

        call.enqueue(new Callback<ApiResponseBody<TravelLinkedVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelLinkedVo>> call, Response<ApiResponseBody<TravelLinkedVo>> response) {
                // A canceled call returns before retrofitCallRemove and before any view call, so
                // the activity is never told about it.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);

                // Progress is dismissed on every answered response, though this method never shows
                // it itself.
                view.dismissProgress();

                // A failed response here, or onFailure below, passes an empty list to respMyJoinAct,
                // so the general list is still requested and ends this refresh.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.respMyJoinAct(new ArrayList<>());
                    return;
                }

                // result.list may be null; respMyJoinAct then skips its joined-list update but
                // still requests the general list.
                TravelLinkedVo result = response.body().getResult();

                view.respMyJoinAct(result.list);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelLinkedVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // ExceptionHandle turns the throwable into an ApiException, whose message is the
                // one shown.
                ApiException e = ExceptionHandle.handleException(t);
                view.showToast(e.getMessage());
                view.respMyJoinAct(new ArrayList<>());
            }
        });
    }

    /**
     * Sends the page and size the activity passes, as strings; called after the joined list on
     * refresh and directly on load-more.
     */
    public void user_getAllActivityList(String keyword, int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "keyword", keyword,
                "page", page + "",
                "pageSize", pageSize + ""
        );

        Call<ApiResponseBody<TravelLinkedVo>> call = ServiceUtil.createService(APIService.class).user_getAllActivityList(params);
        retrofitCallAdd(call);

        call.enqueue(new Callback<ApiResponseBody<TravelLinkedVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelLinkedVo>> call, Response<ApiResponseBody<TravelLinkedVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);

                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    // On page 1 an empty list clears the general list, and because 0 differs from
                    // the page size, paging stops.
                    view.respListData(new ArrayList<>());
                    return;
                }

                TravelLinkedVo result = response.body().getResult();

                // A null list is turned into an empty one by respListData.
                view.respListData(result.list);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelLinkedVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                ApiException e = ExceptionHandle.handleException(t);
                view.showToast(e.getMessage());
                view.respListData(new ArrayList<>());
            }
        });
    }


    /**
     * Shows progress first and dismisses it in both callbacks; a successful body is not read, only
     * a non-success status is toasted, and a failure closes progress without a message.
     */
    public void judgeCityIsOpen(String city) {
        view.showProgress();

        Map<String, String> params = Datas.paramsOf(
                "city", city
        );

        Call<ApiResponseBody<JudgeCityVo>> call = ServiceUtil.createService(APIService.class).judgeCityIsOpen(params);
        retrofitCallAdd(call);

        call.enqueue(new Callback<ApiResponseBody<JudgeCityVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<JudgeCityVo>> call, Response<ApiResponseBody<JudgeCityVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);

                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

            }

            @Override
            public void onFailure(Call<ApiResponseBody<JudgeCityVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
            }
        });
    }

    /**
     * 添加热门搜索
     */
    public void user_addStatisticHotSearch(String content) {
        // Null or empty content sends nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Sends the text with a fixed type of "1"; both callbacks only unregister the call, so the
        // result is never checked and nothing is shown to the user.
        Map<String, String> params = Datas.paramsOf("content", content,
                "type", "1");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticHotSearch(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);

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

    public void user_getPartnerUserCentre() {
        // Skipped entirely when no user is logged in, since the token and user id come from the
        // current account.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }

        // The current account's token and user id are sent, with the id converted to a string.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "changeUserId", AccountUtil.getInstance().getUserId() + "");
        Call<ApiResponseBody<PartnerUserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getPartnerUserCentre(params);
        retrofitCallAdd(call);

        call.enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);

                view.dismissProgress();
                // Only a non-success status or a failure reaches the user, as a toast; a
                // successful body is not read.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                ApiException e = ExceptionHandle.handleException(t);
                view.showToast(e.getMessage());
            }
        });
    }

}
