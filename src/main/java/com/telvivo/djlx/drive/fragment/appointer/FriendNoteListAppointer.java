/*
 * Backs a paged travel-note list: it loads a page of notes by type, toggles a note's like state
 * and posts a comment. Each result goes to the FriendNoteListFragment given to the constructor.
 * Liking and commenting first check AccountUtil for a logged-in account; without one they open the
 * login page and send nothing. Every callback hides progress, loading and remaining views before
 * checking the HTTP status. Then it either hands the result on or shows the HTTP message, or the
 * message of the ApiException built by ExceptionHandle.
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
import com.telvivo.djlx.drive.fragment.FriendNoteListFragment;
import com.telvivo.djlx.drive.model.TravelNoteVo;
import com.telvivo.djlx.drive.model.TravelNotesListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description: 游记-游记列表
 */
public class FriendNoteListAppointer extends BaseAppointer<FriendNoteListFragment> {

    public FriendNoteListAppointer(FriendNoteListFragment view) {
        super(view);
    }

    /*** 查询游记列表 */
    public void user_getTravelNotesList(int type, int pageNum, int pageSize) {
        // All three values are sent as text, so type 1, page 1 and size 20 send "1", "1" and "20".
        Map<String, String> params = Datas.paramsOf("type", type + "", "page", pageNum + "", "pageSize", pageSize + "");
        ServiceUtil.createService(APIService.class).user_getTravelNotesList(params).enqueue(new Callback<ApiResponseBody<TravelNotesListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelNotesListVo>> call, Response<ApiResponseBody<TravelNotesListVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The page of notes from the body's result goes to respListData after a 2xx
                // status.
                view.respListData(response.body().getResult());

            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelNotesListVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException ex = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }

    /*** 游记-新增点赞 */
    public void user_addUserLike(int position, TravelNoteVo bean) {
        // The login check runs before any indicator is raised, so a redirect leaves the screen
        // untouched.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // The new state is the opposite of the stored one: isLike 1 sends 0, and 0 or any other
        // value sends 1.
        int isLike = bean.isLike == 1 ? 0 : 1;
        view.showProgress();
        // The note is identified here by bean.travelNotesId, and type is fixed at "1".
        Map<String, String> params = Datas.paramsOf("id", bean.travelNotesId + "", "isLike", isLike + "", "type", 1 + "");
        ServiceUtil.createService(APIService.class).user_addUserLike(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // position is never sent to the server. It is only handed back together with the
                // value that was sent and the bean.
                view.respAddUserLike(position, isLike, bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException ex = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }

    /*** 游记评论 */
    public void user_doTravelNoteComment(int travelNotesId, int toTravelAccountId, String content) {
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // A toTravelAccountId of 0 is sent as an empty string, meaning no reply target, while 42
        // is sent as "42". The user type comes from AccountUtil at call time.
        Map<String, String> params = Datas.paramsOf(
                "travelNotesId", travelNotesId + "",      //查看的游记id
                "toTravelAccountId", toTravelAccountId == 0 ? "" : toTravelAccountId + "",    //评论用户id,当评论问题时可传可不传 当回复评论时必传
                "userType", AccountUtil.getInstance().getUserType() + "",   //用户类型 当评论问题时可传可不传 当回复评论时必传
                "content", content                //评论内容
        );
        ServiceUtil.createService(APIService.class).user_doTravelNoteComment(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Only a completion signal reaches the view; the response body is not read.
                view.respTravelNoteComment();

            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException ex = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }

}
