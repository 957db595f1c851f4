/*
 * Loads a travel note's detail and one page of its comments, posts a comment, records a page visit
 * and toggles a like, each through one Retrofit call whose result goes back to
 * TravelNotePictureFragment. Every method builds a string map with Datas.paramsOf, creates the
 * APIService call, registers it with retrofitCallAdd and enqueues it. Each callback first returns
 * if the call was canceled, then calls retrofitCallRemove and, except for the statistics call,
 * hides the progress, loading and placeholder views before handing off. Posting a comment and
 * liking check login first and open the login page otherwise, while the page statistic is skipped
 * without a prompt. Non-2xx responses toast response.message(), and transport failures go through
 * ExceptionHandle to a custom error toast.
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

public class TravelNotePictureAppointer extends BaseAppointer<TravelNotePictureFragment> {

    public TravelNotePictureAppointer(TravelNotePictureFragment view) {
        super(view);
    }

    /**
     * The id is sent as a decimal string, and on a 2xx response the body's TravelNoteVo result
     * goes to respTravelNotesDetail.
     */
    public void user_travelNotesDetail(final int travelNoteId) {
        Map<String, String> params = Datas.paramsOf(
                "travelNoteId",travelNoteId+""
        );
        Call<ApiResponseBody<TravelNoteVo>> call = ServiceUtil.createService(APIService.class).user_travelNotesDetail(params);
        this.retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelNoteVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelNoteVo>> call, Response<ApiResponseBody<TravelNoteVo>> response) {
                // The same cancel guard as in onFailure, here for a call that completed after the
                // page cancelled it.
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // isSuccessful only checks for a 2xx HTTP status, so the body's result is read
                // only after that check passes.
                if(!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                view.respTravelNotesDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNoteVo>> call, Throwable t) {
                if(call.isCanceled()){
                    //如果是view退出页面，并取消了接口，就不需要进行界面处理。
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

    /**
     * page and pageSize are passed through unchanged; respListData gets the result on success and
     * null on an HTTP error or failure, so each completed, non-canceled request ends in exactly
     * one respListData call.
     */
    public void user_getTravelNoteComment(int travelNotesId,final int page,int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "travelNotesId",""+travelNotesId,
                "page",""+page,
                "pageSize",""+pageSize
        );
        Call<ApiResponseBody<TravelNoteCommentVo>> call = ServiceUtil.createService(APIService.class).user_getTravelNoteComment(params);
        this.retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelNoteCommentVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelNoteCommentVo>> call, Response<ApiResponseBody<TravelNoteCommentVo>> response) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if(!response.isSuccessful()){
                    // null is delivered before the toast, so the fragment still receives a list
                    // callback when the request fails.
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNoteCommentVo>> call, Throwable t) {
                if(call.isCanceled()){
                    //如果是view退出页面，并取消了接口，就不需要进行界面处理。
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                view.respListData(null);
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }


    /**
     * Login is checked before showProgress, so a logged-out user is sent to the login page and no
     * spinner is shown.
     */
    public void user_doTravelNoteComment(final int travelNotesId,final int toTravelAccountId,final String content) {
        if(!AccountUtil.getInstance().hasLogin()){
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        view.showProgress();

        // A toTravelAccountId of 0 is sent as an empty string, for example 0 gives "" and 42 gives
        // "42"; userType is read from the current account.
        Map<String, String> params = Datas.paramsOf(
                "travelNotesId",travelNotesId+"",
                "toTravelAccountId",toTravelAccountId==0?"":(toTravelAccountId+""),
                "userType",AccountUtil.getInstance().getUserType()+"",
                "content",content
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doTravelNoteComment(params);
        this.retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if(!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                // The success response carries no data, so the view is only told that the comment
                // went through.
                view.respTravelNoteComment();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if(call.isCanceled()){
                    //如果是view退出页面，并取消了接口，就不需要进行界面处理。
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }


    /**统计页面访问
     */
    public void user_addStatisticPage(int objectId) {
        // Logged-out users send nothing and get no login prompt, unlike the comment and like
        // paths.
        if(!AccountUtil.getInstance().hasLogin()){
            return;
        }
        // channelType and pageType are fixed values; only objectId changes from call to call.
        Map<String, String> params = Datas.paramsOf(
                "channelType", 1+"",
                "pageType", "5",
                "objectId", objectId+""
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticPage(params);
        this.retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                // No progress is shown for this call, so none is dismissed; only an HTTP error
                // toasts, and a transport failure just unregisters the call.
                if(!response.isSuccessful()){
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if(call.isCanceled()){
                    //如果是view退出页面，并取消了接口，就不需要进行界面处理。
                    return;
                }
                retrofitCallRemove(call);
            }
        });
    }

    /**
     * 点赞与取消点赞
     * isLike 0取消 1点赞
     * type 1游记
     */
    public void user_addUserLike(final TravelNoteVo bean) {
        // The login redirect happens before the like state is computed, so nothing is sent for a
        // logged-out user.
        if(!AccountUtil.getInstance().hasLogin()){
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // isLike is the requested new state: a current 1 becomes 0 (unlike), and any other value
        // becomes 1 (like); bean is not changed here.
        final int isLike = bean.isLike==1?0:1;
        view.showProgress();

        Map<String, String> params = Datas.paramsOf(
                "id",""+bean.travelId,//游记id
                "isLike",""+isLike,
                "type","1"
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserLike(params);
        this.retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if(call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if(!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                // The computed isLike and the same bean go back to the view, which applies the
                // change only after the server accepted it.
                view.respAddUserLike(isLike,bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if(call.isCanceled()){
                    //如果是view退出页面，并取消了接口，就不需要进行界面处理。
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

}
