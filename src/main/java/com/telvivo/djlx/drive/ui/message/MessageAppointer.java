/*
 * Presenter for MessageFragment that issues three token-carrying Retrofit requests: the user
 * centre, the message overview and mark-all-read. Each call is registered with retrofitCallAdd
 * before enqueueing and removed in its callback. Each callback returns at once if its call was
 * canceled, so a canceled request never updates the view. The user-centre reply drives the
 * fragment's tab layout through respUserCentre. The other two replies only reset loading and
 * progress state or show errors.
 */
package com.telvivo.djlx.drive.ui.message;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.bean.UserMsgVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.utils.UserDataUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageAppointer extends BaseAppointer<MessageFragment> {

    public MessageAppointer(MessageFragment view) {
        super(view);
    }

    // 获取当前用户中心
    public void user_getUserCentre() {
        // When logged out, the page is cleared and no request is sent, so respUserCentre never
        // runs and the radio bar stays hidden as initView left it.
        if (!AccountUtil.getInstance().hasLogin()) {
            view.inVisibleAll();
            return;
        }
        // Loading is shown before the request, and both callbacks clear it with inVisibleAll
        // however the call ends.
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );
        Call<ApiResponseBody<UserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getUserCentre(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserCentreVo>> call, Response<ApiResponseBody<UserCentreVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // Non-2xx responses show the no-data state and the HTTP status message and skip the
                // fragment callback.
                if (!response.isSuccessful()) {
                    // 响应失败
                    view.visibleNoData();
                    // response.message() is the HTTP status reason phrase, not a message from the
                    // body.
                    view.showToast(response.message());
                    return;
                }
                // The recommend code is saved from the result before the fragment lays out its
                // tabs from the same object.
                UserDataUtils.setRecommendCode(response.body().getResult());
                view.respUserCentre(response.body().getResult());

            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserCentreVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // A network or conversion failure shows the no-data state without a toast.
                view.visibleNoData();
            }
        });
    }


    // 获取消息总览
    public void user_getUserMessageList() {
        // Unlike user_getUserCentre, there is no login check here, so the token is sent as
        // AccountUtil currently returns it.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );
        Call<ApiResponseBody<UserMsgVo>> call = ServiceUtil.createService(APIService.class).user_getUserMessageList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserMsgVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserMsgVo>> call, Response<ApiResponseBody<UserMsgVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Only the loading indicator is hidden here, unlike the inVisibleAll used for the
                // user centre.
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    // 响应失败
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserMsgVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
            }
        });
    }

    // 将总账号下所有消息全部变为已读状态
    public void user_updateMessageAllRead() {
        // A blocking progress indicator is shown first, and both callbacks dismiss it.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_updateMessageAllRead(params);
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
                if (!response.isSuccessful()) {
                    // 响应失败
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Failures show no-data plus the raw Throwable message, which is not passed
                // through ExceptionHandle as the list requests in MsgLeaderListAppointer are.
                view.visibleNoData();
                // 请求失败
                view.showToastCustomWrong(t.getMessage());
            }
        });
    }
}
