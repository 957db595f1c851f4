/*
 * Sends the travel-note list, like-toggle and comment requests for FriendNoteListFragment through
 * Retrofit and reports each outcome back to that fragment. Each method builds a string parameter
 * map, creates the call from APIService, registers it with retrofitCallAdd and enqueues it. Both
 * callbacks first drop out if the call was cancelled, then remove it and clear the fragment's
 * progress and loading views, and only then deliver data or a toast. The like and comment methods
 * send the user to login and make no request when no account is logged in.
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
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.TravelNotesListVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendNoteListAppointer extends BaseAppointer<FriendNoteListFragment> {

    public FriendNoteListAppointer(FriendNoteListFragment view) {
        super(view);
    }

    /**
     * Page and pageSize are passed through as given; the fragment keeps the page number itself and
     * reads it again in respListData to choose between replacing and appending rows.
     */
    public void user_getTravelNotesList(int type,int page,int pageSize) {
        //参数
        Map<String, String> params = Datas.paramsOf("type", type + "","page",page+"","pageSize",pageSize+"" );
        
        Call<ApiResponseBody<TravelNotesListVo>> call = ServiceUtil.createService(APIService.class)
                .user_getTravelNotesList(params);
        retrofitCallAdd(call);
        //请求发送
        call.enqueue(new Callback<ApiResponseBody<TravelNotesListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelNotesListVo>> call, Response<ApiResponseBody<TravelNotesListVo>> response) {
                // Returning before retrofitCallRemove or any view call keeps a cancelled request
                // from touching the fragment's views.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);//请求结束
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                //请求返回判断
                if (!response.isSuccessful()) {
                    // Passing null still lets the fragment end its paging state, even though there
                    // is nothing to show.
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                //数据返回回来
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNotesListVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);//请求结束
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // This is the same null result as the unsuccessful-response path, so the list also
                // leaves its refresh or load-more state on network errors.
                view.respListData(null);
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    public void user_addUserLike(int position, TravelNoteVo bean) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // Requests the opposite of the note's current state: isLike 1 sends 0, and any other value
        // sends 1. The value is final so the callback can hand the same number to respAddUserLike.
        final int isLike = bean.isLike == 1 ? 0 : 1;
        view.showProgress();
        // type is fixed to 1 here, and the note's own like state is not changed until the server
        // answers.
        Map<String, String> params = Datas.paramsOf("id", bean.travelId+"", "isLike", isLike+"", "type", "1");

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserLike(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);//请求结束
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                //请求返回判断
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // Only a successful response updates the local like state and count, so a failure
                // leaves the row as it was.
                view.respAddUserLike(position,isLike,bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);//请求结束
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    // 评价
    public void user_doTravelNoteComment(int travelNotesId,int toTravelAccountId,String content) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return ;
        }
        view.showProgress();
        // A toTravelAccountId of 0 is sent as an empty string, so (12, 0, "hi") sends
        // travelNotesId "12" and toTravelAccountId "". The user type comes from the logged-in
        // account.
        Map<String, String> params = Datas.paramsOf("travelNotesId", travelNotesId+"", "toTravelAccountId", toTravelAccountId == 0 ? "":""+toTravelAccountId, "userType",  AccountUtil.getInstance().getUserType()+"", "content", content);

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doTravelNoteComment(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);//请求结束
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                //请求返回判断
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                //数据返回回来
                view.respTravelNoteComment();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);//请求结束
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

}
