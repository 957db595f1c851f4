/*
 * Sends the video travel-note screen's four Retrofit requests: a paged list of video notes, a like
 * toggle, a new comment and a page of comments. Results go back to the bound
 * TravelNoteVideoActivity (view) or to an optional OnResponseCallback. Each call is registered
 * with retrofitCallAdd before it is enqueued and removed with retrofitCallRemove when it
 * completes. A canceled call returns before touching the view, and every other completion
 * dismisses the progress indicator. Like and comment first require a logged-in account and
 * otherwise open the login page without sending anything.
 */
package com.telvivo.djlx.drive.ui.travelnotes;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.TravelNoteCommentVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.TravelNotesListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelNoteVideoAppointer extends BaseAppointer<TravelNoteVideoActivity> {

    /**
     * In-flight guard for the list request only. It is set before that request is enqueued and
     * cleared in both callbacks.
     */
    private boolean isRequest;
    public TravelNoteVideoAppointer(TravelNoteVideoActivity activity) {
        super(activity);
    }

    /**
     * Drops the call while an earlier list request is still pending, so paging requests never
     * overlap. The ints are sent as strings, for example type 2, page 1, pageSize 10 becomes "2",
     * "1", "10".
     */
    public void user_videoTravelNotes(int type,int page,int pageSize){
        if (isRequest){
            return;
        }

        isRequest = true;
        Map<String,String> params = Datas.paramsOf(
                "type",type+"",
                "page",page+"",
                "pageSize",pageSize+"");
        Call<ApiResponseBody<TravelNotesListVo>> call = ServiceUtil.createService(APIService.class).user_videoTravelNotes(params);
        // Registered here and removed in either callback, after the cancel check.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelNotesListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelNotesListVo>> call, Response<ApiResponseBody<TravelNotesListVo>> response) {
                // Cleared before the cancel check, so a canceled request still frees the guard for
                // the next page.
                isRequest = false;
                if (call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // A non-2xx reply shows the HTTP status message. A transport failure shows the
                // error message and passes a null list on.
                if (!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                TravelNotesListVo data = response.body().getResult();
                // A missing result becomes a null list rather than an error, so the view handles
                // empty data and failure the same way.
                List<TravelNoteVo> list = data==null?null:data.list;
                view.respVideoTravelNotes(list);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNotesListVo>> call, Throwable t) {
                isRequest = false;
                if (call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // The Throwable is mapped to an ApiException and only its message is shown.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToast(apiException.getMessage());
                view.respVideoTravelNotes(null);
            }
        });
    }

    /**
     * Toggles the like state of a note, using bean's current isLike to choose the value to send.
     */
    public void user_addUserLike(final int position, final TravelNoteVo bean, final OnResponseCallback callback){
        if (!AccountUtil.getInstance().hasLogin()){
            AppPageDispatch.beginLogin(view);
            return;
        }
        // Only 1 counts as liked. For example, isLike 1 sends 0, while 0 or any other value sends
        // 1.
        final int isLike = 1==bean.isLike?0:1;
        view.showProgress();

        Map<String,String> params = Datas.paramsOf(
                "id",""+bean.travelId,
                "isLike",""+isLike,
                "type","1");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserLike(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                if (!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }

                // With a callback, only the callback learns the new state and respAddUserLike is
                // skipped. Without one, the view gets the position, new state and bean, since bean
                // is not changed here.
                if (callback!=null){
                    callback.onResponse(isLike);
                    return;
                }

                view.respAddUserLike(position,isLike,bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()){
                    return;
                }
                // On failure only a toast is shown: neither the callback nor the view hears about
                // it, so the shown like state stays as it was.
                retrofitCallRemove(call);
                view.dismissProgress();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToast(apiException.getMessage());
            }
        });
    }

    /**
     * 评论
     */
    public void user_doTravelNoteComment(int travelNotesId,int toTravelAccountId, String content, final OnResponseCallback callback){
        // Posts a comment on a travel note, optionally addressed to another account.
        if (!AccountUtil.getInstance().hasLogin()){
            AppPageDispatch.beginLogin(view);
            return;
        }
        view.showProgress();

        // A toTravelAccountId of 0 is sent as an empty string, and any other id as its decimal
        // text, for example 57 becomes "57". userType is read from the current account at send
        // time.
        Map<String,String> params = Datas.paramsOf(
                "travelNotesId",""+travelNotesId,
                "toTravelAccountId",toTravelAccountId==0?"":""+toTravelAccountId,
                "userType",""+ AccountUtil.getInstance().getUserType(),
                "content",content);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doTravelNoteComment(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                if (!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                // Unlike the like request, both the callback (with the raw result) and
                // respTravelNoteComment are called on success.
                if (callback!=null){
                    callback.onResponse(response.body().getResult());
                }
                view.respTravelNoteComment();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToast(apiException.getMessage());
            }
        });
    }

    /**
     * 评论列表
     */
    public void user_getTravelNoteComment(int travelNotesId, int page, int pageSize, final OnResponseCallback callback){
        // Fetches one page of comments. It has no login check and shows no progress, yet still
        // calls dismissProgress on completion.
        Map<String,String> params = Datas.paramsOf(
                "travelNotesId",""+travelNotesId,
                "page",""+page,
                "pageSize",""+pageSize);
        Call<ApiResponseBody<TravelNoteCommentVo>> call = ServiceUtil.createService(APIService.class).user_getTravelNoteComment(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelNoteCommentVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelNoteCommentVo>> call, Response<ApiResponseBody<TravelNoteCommentVo>> response) {
                if (call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                if (!response.isSuccessful()){
                    // The callback gets null on both HTTP and transport failures, before the
                    // toast, so the caller can end its loading state either way.
                    if (callback!=null){
                        callback.onResponse((TravelNoteCommentVo) null);
                    }
                    view.showToast(response.message());
                    return;
                }
                if (callback!=null){
                    callback.onResponse(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNoteCommentVo>> call, Throwable t) {
                if (call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                if (callback!=null){
                    callback.onResponse((TravelNoteCommentVo) null);
                }
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToast(apiException.getMessage());
            }
        });
    }
}
