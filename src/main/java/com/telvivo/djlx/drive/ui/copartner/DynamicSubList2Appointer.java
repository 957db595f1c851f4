/*
 * Issues the network requests for DynamicSubList2Fragment: two paged list queries, one by
 * partnerId and one by leaderId, and a like toggle for a travel note. Each call is registered with
 * the base class through retrofitCallAdd before enqueueing and removed in its callback. A callback
 * on a cancelled call returns at once without touching the view. Results go back through the
 * fragment's respListData and respAddUserLike, and respListData receives null for any failure.
 */
package com.telvivo.djlx.drive.ui.copartner;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.LeaderNotesListVo;
import com.telvivo.djlx.drive.model.bean.PartnerTravelNotesVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment passed here is the view that every callback updates.
 */
public class DynamicSubList2Appointer extends BaseAppointer<DynamicSubList2Fragment> {
    public DynamicSubList2Appointer(DynamicSubList2Fragment view) {
        super(view);
    }

    /**
     * GET请求
     */
    public void user_getTravelNotesList(int userId, int pageNum, int pageSize) {
        // Numbers are sent as strings; page and pageSize are passed as given, with no bounds
        // check.
        Map<String, String> mapParams =
                Datas.paramsOf("partnerId", userId + "", "page", pageNum + "",
                        "pageSize", pageSize + "");
        Call<ApiResponseBody<PartnerTravelNotesVo>> call = ServiceUtil.createService(APIService.class)
                .user_getPartnerTravelNotes(mapParams);

        //将Call加入管理器，统一取消请求
        retrofitCallAdd(call);

        call.enqueue(new Callback<ApiResponseBody<PartnerTravelNotesVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerTravelNotesVo>> call, Response<ApiResponseBody<PartnerTravelNotesVo>> response) {
                // A cancelled call returns before removal and before any view update, leaving the
                // fragment untouched.
                if (call.isCanceled()) {
                    return;
                }
                //从管理器中移除
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                //在没有数据或网络异常等情况下隐藏所有控件
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    // An HTTP error still delivers null to respListData, so the fragment always
                    // receives one list result for each request that is not cancelled.
                    view.respListData(null);
                    //请求异常
                    view.showToast(response.message());
                    return;
                }
                ApiResponseBody<PartnerTravelNotesVo> body = response.body();
                // A missing body or result maps to null instead of throwing, which gives the
                // fragment the same null list as a failed request.
                PartnerTravelNotesVo resp = body == null ? null : body.getResult();
                view.respListData(resp == null ? null : resp.list);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerTravelNotesVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                //从管理器中移除
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                //在没有数据或网络异常等情况下隐藏所有控件
                view.inVisibleAll();

                // Network and parsing failures also yield a null list, and ExceptionHandle turns
                // the throwable into the message for the custom error toast.
                view.respListData(null);
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * GET请求
     */
    public void user_getLeaderNotes(int userId, int pageNum, int pageSize) {
        // Same flow as user_getTravelNotesList, but the id is sent as leaderId and the result type
        // is LeaderNotesListVo.
        Map<String, String> mapParams =
                Datas.paramsOf("leaderId", userId + "", "page", pageNum + "",
                        "pageSize", pageSize + "");
        Call<ApiResponseBody<LeaderNotesListVo>> call = ServiceUtil.createService(APIService.class)
                .user_getLeaderNotes(mapParams);

        //将Call加入管理器，统一取消请求
        retrofitCallAdd(call);

        call.enqueue(new Callback<ApiResponseBody<LeaderNotesListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LeaderNotesListVo>> call, Response<ApiResponseBody<LeaderNotesListVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                //从管理器中移除
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                //在没有数据或网络异常等情况下隐藏所有控件
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.respListData(null);
                    //请求异常
                    view.showToast(response.message());
                    return;
                }
                ApiResponseBody<LeaderNotesListVo> body = response.body();
                LeaderNotesListVo resp = body == null ? null : body.getResult();
                view.respListData(resp == null ? null : resp.list);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LeaderNotesListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                //从管理器中移除
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                //在没有数据或网络异常等情况下隐藏所有控件
                view.inVisibleAll();

                view.respListData(null);
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * POST请求 点赞
     */
    public void user_addUserLike(int position, TravelNoteVo bean) {
        // Without a login no request is made; the login page opens from the fragment's activity
        // instead.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // The request asks for the opposite state: isLike 1 sends 0 (unlike), while 0 or any other
        // value sends 1.
        int isLike = bean.isLike == 1 ? 0 : 1;
        // The progress shown here is dismissed in both callbacks unless the call was cancelled.
        view.showProgress();
        // travelId identifies the note, and type is always sent as 1.
        Map<String, String> mapParams = Datas.paramsOf("id", bean.travelId + "", "isLike", isLike + "",
                "type", "1");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class)
                .user_addUserLike(mapParams);

        //将Call加入管理器，统一取消请求
        retrofitCallAdd(call);

        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                //从管理器中移除
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                //在没有数据或网络异常等情况下隐藏所有控件
                view.inVisibleAll();

                // On an HTTP error only a toast is shown; respAddUserLike is not called, so
                // nothing here changes the like state.
                if (!response.isSuccessful()) {
                    //请求异常
                    view.showToast(response.message());
                    return;
                }
                // The new state is reported only after the server accepts it, and the fragment
                // gets the locally computed isLike, not a value read back from the response.
                view.respAddUserLike(position, isLike, bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                //从管理器中移除
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                //在没有数据或网络异常等情况下隐藏所有控件
                view.inVisibleAll();

                // A failed like passes nothing to the fragment beyond the error toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
