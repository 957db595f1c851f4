/*
 * Fetches paged travel-note lists for a partner or a leader, and toggles a like on one note,
 * handing results back to the DynamicSubListFragment held as view. Each request builds a string
 * parameter map with Datas.paramsOf, creates an APIService through ServiceUtil and enqueues it
 * with Retrofit, so results arrive later in callbacks. Every callback first clears the progress,
 * loading and placeholder states on the view. It then shows the HTTP status message on a non-2xx
 * reply, passes data to a resp method, or turns a transport failure into a toast through
 * ExceptionHandle.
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
import com.telvivo.djlx.drive.fragment.DynamicSubListFragment;
import com.telvivo.djlx.drive.model.LeaderNotesListVo;
import com.telvivo.djlx.drive.model.PartnerTravelNotesVo;
import com.telvivo.djlx.drive.model.TravelNoteVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicSubListAppointer extends BaseAppointer<DynamicSubListFragment> {

    public DynamicSubListAppointer(DynamicSubListFragment view) {
        super(view);
    }


    /**
     * Requests one page of a partner's travel notes. The ints are turned into strings by
     * concatenating with "" because the parameter map holds strings. No progress is shown here,
     * yet the callbacks still dismiss it, as they do after user_addUserLike.
     */
    public void user_getTravelNotesList(int partnerId, int page, int pageSize) {
        Map<String, String> paramsOf = Datas.paramsOf(
                "partnerId", "" + partnerId,
                "page", "" + page,
                "pageSize", "" + pageSize);

        Call<ApiResponseBody<PartnerTravelNotesVo>> call = ServiceUtil.createService(APIService.class).user_getPartnerTravelNotes(paramsOf);
        call.enqueue(new Callback<ApiResponseBody<PartnerTravelNotesVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerTravelNotesVo>> call, Response<ApiResponseBody<PartnerTravelNotesVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // isSuccessful holds only for HTTP 2xx; any other status shows the response's
                // status message and returns, so respListData is not called for that page.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Only the list field of the unwrapped result goes to the view; the other fields
                // of PartnerTravelNotesVo are not passed on.
                PartnerTravelNotesVo result = response.body().getResult();
                view.respListData(result.list);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerTravelNotesVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // ExceptionHandle turns the raw Throwable, such as an I/O error or timeout, into
                // an ApiException, and its message is shown in the error-styled toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * Same flow as user_getTravelNotesList, but keyed by leaderId against the leader notes
     * endpoint; the list from LeaderNotesListVo goes to the same respListData.
     */
    public void user_getLeaderNotes(int leaderId, int page, int pageSize) {
        Map<String, String> paramsOf = Datas.paramsOf(
                "leaderId", "" + leaderId,
                "page", "" + page,
                "pageSize", "" + pageSize);

        Call<ApiResponseBody<LeaderNotesListVo>> call = ServiceUtil.createService(APIService.class).user_getLeaderNotes(paramsOf);
        call.enqueue(new Callback<ApiResponseBody<LeaderNotesListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LeaderNotesListVo>> call, Response<ApiResponseBody<LeaderNotesListVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                LeaderNotesListVo result = response.body().getResult();
                view.respListData(result.list);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LeaderNotesListVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }




    /**
     * Without a login the login page opens and the method returns before any progress is shown or
     * any request is sent.
     */
    public void user_addUserLike(final int position, final TravelNoteVo travelNoteVo) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }


        // The value sent is the inverse of the note's current flag: isLike 1 sends 0, and any
        // other value, 0 included, sends 1. For example, a liked note with isLike 1 produces the
        // request isLike=0.
        final int isLike = travelNoteVo.isLike == 1 ? 0 : 1;

        view.showProgress();
        // "type" is fixed at "1" for every like request made from this class.
        Map<String, String> paramsOf = Datas.paramsOf(
                "id", "" + travelNoteVo.travelNotesId,
                "isLike", "" + isLike,
                "type", "1");

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserLike(paramsOf);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The note object is not changed here; the position, the value that was sent and
                // the note go to respAddUserLike so the view can update that row. They are final
                // so the anonymous callback can capture them.
                view.respAddUserLike(position, isLike, travelNoteVo);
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
