/*
 * Runs the topic detail page's three requests: a paged fetch of the topic's notes, a like toggle
 * and a comment post. Each call builds a string map with Datas.paramsOf, creates APIService
 * through ServiceUtil, registers the call with retrofitCallAdd and enqueues it. Both callbacks
 * return at once for a canceled call. Otherwise they remove the call, close the progress and
 * loading views, and either pass the result to the fragment's resp method or show the error as a
 * toast. Liking and commenting first send a logged-out user to the login page and make no request.
 */
package com.telvivo.djlx.drive.ui.publish;

import androidx.annotation.NonNull;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.TopicDetailVo;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicExpandAppointer extends BaseAppointer<TopicExpandFragment> {
    public TopicExpandAppointer(TopicExpandFragment view) {
        super(view);
    }

    //分页获取话题详情
    public void  user_getTopicDetail(int id,int page,int pageSize){
        //获取话题详情列表
        Map<String, String> map=Datas.paramsOf("topicId","" + id,"page",""+page,"pageSize",""+pageSize);
        // The request carries topicId, page and pageSize as strings, e.g. id 7, page 2 and
        // pageSize 10 become "7", "2" and "10"; the service is created anew for each call.
        Call<ApiResponseBody<TopicDetailVo>> call= ServiceUtil.createService(APIService.class).user_getTopicDetail(map);
        // The call is tracked before it is sent and removed in whichever callback runs, unless it
        // was canceled.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TopicDetailVo>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponseBody<TopicDetailVo>> call, @NonNull Response<ApiResponseBody<TopicDetailVo>> response) {
                // A canceled call ends here, so no view method runs for it.
                if (call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A non-2xx reply ends the page with null, which leaves the list unchanged, and
                // shows the HTTP status message.
                view.respListData(null);
                if (!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponseBody<TopicDetailVo>> call, @NonNull Throwable t) {
                if (call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.respListData(null);
                // ExceptionHandle turns the throwable into an ApiException whose message is shown
                // as an error toast.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong( exception.getMessage());
            }
        });
    }
    //用户点赞|取消点赞
    public void  user_addUserLike(final int position,TravelNoteVo bean){
        // The login check comes before showProgress, so a logged-out user sees no progress and no
        // request is made.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        //是否点赞 1点赞 0取消点赞
        final int isLike = bean.isLike == 1 ? 0 : 1;
        view.showProgress();
        // The note is identified by bean.travelId, and isLike carries the value computed above.
        Map<String, String> map = Datas.paramsOf("id", "" + bean.travelId, "isLike", "" + isLike,"type","1");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserLike(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponseBody> call, @NonNull Response<ApiResponseBody> response) {
                if (call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                // The view gets the row position and the value that was sent; this method hands
                // the bean back without changing it.
                view.respAddUserLike(position,isLike,bean);
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponseBody> call, @NonNull Throwable t) {
                if (call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong( exception.getMessage());
            }
        });
    }
    //用户游记评论
    public void user_doTravelNoteComment(int travelNotesId ,int toTravelAccountId,String content){
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // A toTravelAccountId of 0 is sent as an empty string and any other id as its digits, e.g.
        // 42 as "42"; userType comes from the logged-in account.
        Map<String, String> map = Datas.paramsOf("travelNotesId","" + travelNotesId,"toTravelAccountId", toTravelAccountId==0?"":"" + toTravelAccountId,"userType",""+AccountUtil.getInstance().getUserType(),"content",content);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_doTravelNoteComment(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponseBody> call, @NonNull Response<ApiResponseBody> response) {
                if (call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                // Only success is reported, and the response body is not read.
                view.respTravelNoteComment();
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponseBody> call, @NonNull Throwable t) {
                if (call.isCanceled()){
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong( exception.getMessage());
            }
        });
    }
}
