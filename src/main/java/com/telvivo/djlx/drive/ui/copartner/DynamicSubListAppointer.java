/*
 * Runs the network requests for a travel-note list screen and feeds the results back to the
 * fragment it is bound to. Each request builds string parameters with Datas.paramsOf, registers
 * its Retrofit call with retrofitCallAdd and enqueues it. Both callbacks return at once for a
 * cancelled call; otherwise they remove the call, clear the progress and loading views, and then
 * either show a toast or pass the result on. List results go to respListData and a like toggle to
 * respAddUserLike, only after the server succeeds.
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

public class DynamicSubListAppointer extends BaseAppointer<DynamicSubListFragment> {

    public DynamicSubListAppointer(DynamicSubListFragment view) {
        super(view);
    }

    /**
     * 合伙人的游记动态列表
     */
    public void user_getTravelNotesList(int id, int page, int pageSize) {
        // Page and size are sent as strings; the page is the one the fragment stored in mPage,
        // which respListData reads when the reply arrives.
        Map<String, String> map = Datas.paramsOf(
                "partnerId",""+id,
                "page", "" + page,
                "pageSize", "" + pageSize);
        Call<ApiResponseBody<PartnerTravelNotesVo>> call = ServiceUtil.createService(APIService.class).user_getPartnerTravelNotes(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerTravelNotesVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerTravelNotesVo>> call, Response<ApiResponseBody<PartnerTravelNotesVo>> response) {
                // A cancelled call returns before retrofitCallRemove and before any view update.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A non-2xx HTTP reply shows its status message and leaves the list as it is.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // A null list inside the result is treated by respListData as an empty page.
                PartnerTravelNotesVo body = response.body().getResult();
                view.respListData(body.list);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerTravelNotesVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // The throwable is mapped to an ApiException whose message is shown as an error
                // toast.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 领队的游记动态列表
     */
    public void user_getLeaderNotes(int id, int page, int pageSize) {
        // Same flow as the partner list, but keyed by leaderId and sent to the leader-notes
        // endpoint.
        Map<String, String> map = Datas.paramsOf(
                "leaderId",""+id,
                "page", "" + page,
                "pageSize", "" + pageSize);
        Call<ApiResponseBody<LeaderNotesListVo>> call = ServiceUtil.createService(APIService.class).user_getLeaderNotes(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<LeaderNotesListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LeaderNotesListVo>> call, Response<ApiResponseBody<LeaderNotesListVo>> response) {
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
                LeaderNotesListVo body = response.body().getResult();
                view.respListData(body.list);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LeaderNotesListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 点赞
     */
    public void user_addUserLike(int position,TravelNoteVo bean) {
        // A logged-out user is sent to login and no request is made.
        if (!AccountUtil.getInstance().hasLogin()){
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // The request carries the opposite of the current state: 1 becomes 0, any other value
        // becomes 1.
        int isLike = bean.isLike == 1?0:1;

        // Progress is shown here and dismissed in both callbacks.
        view.showProgress();
        Map<String, String> map = Datas.paramsOf(
                "id",""+bean.travelId,
                "isLike", "" + isLike,
                "type",""+1);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserLike(map);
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
                // The row changes only after success, using the toggled value and the position
                // captured at click time.
                view.respAddUserLike(position,isLike,bean);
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
                ApiException exception = ExceptionHandle.handleException(t);
                // On failure the row keeps its old like state and count.
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }
}
