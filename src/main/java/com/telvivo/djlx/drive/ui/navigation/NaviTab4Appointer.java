/*
 * Sends three token-authenticated requests through APIService for the fragment given to the
 * constructor: the user's personal info, user-centre data and a change of user type. Each request
 * is built as a string map by Datas.paramsOf, handed to retrofitCallAdd and enqueued. Each
 * callback first drops a cancelled call, otherwise it calls retrofitCallRemove and clears the
 * view's progress and loading state before looking at the outcome. An HTTP status outside 2xx
 * becomes a toast of the status message, and successful bodies reach the view through
 * respUserCentre or respChangeUserType.
 */
package com.telvivo.djlx.drive.ui.navigation;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.ChangeUserTypeVo;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.utils.UserDataUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviTab4Appointer extends BaseAppointer<NaviTab4Fragment> {

    public NaviTab4Appointer(NaviTab4Fragment fgmt) {
        super(fgmt);
    }

    public void user_getPersonInfo() {
        view.visibleLoading();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call1, Response<ApiResponseBody<UserInfoBean>> response) {
                // A cancelled call returns before retrofitCallRemove or any view method, so it
                // leaves both the call bookkeeping and the view untouched.
                if (call1.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call1);
                view.dismissProgress();
                view.inVisibleAll();
                // isSuccessful holds only for 2xx codes; for others, e.g. a 500, the status
                // message is toasted and nothing more happens.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call1, Throwable t) {
                if (call1.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call1);
                view.dismissProgress();
                view.inVisibleAll();
            }
        });
    }


    public void user_getUserCentre() {
        // Without a logged-in account no request is sent and the view receives no call at all.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getUserCentre(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserCentreVo>> call1, Response<ApiResponseBody<UserCentreVo>> response) {
                if (call1.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call1);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The result is stored through UserDataUtils before respUserCentre runs, so
                // anything the view reads from there during that call is already current.
                UserDataUtils.setRecommendCode(response.body().getResult());
                view.respUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserCentreVo>> call1, Throwable t) {
                if (call1.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call1);
                view.dismissProgress();
                view.inVisibleAll();
            }
        });
    }

    public void user_changeUserType(final UserTypeListBean userType) {
        // This request opens with showProgress, which pairs with the dismissProgress in both
        // callbacks.
        view.showProgress();
        // Arguments alternate key and value; devType is a fixed string, and the two userType
        // fields become text by string concatenation so every map value is a String.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "devType", "2",
                "changeUserId", userType.changeUserId + "",
                "userOnlineType", userType.userType + "");
        Call<ApiResponseBody<ChangeUserTypeVo>> call = ServiceUtil.createService(APIService.class).user_changeUserType(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<ChangeUserTypeVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ChangeUserTypeVo>> call1, Response<ApiResponseBody<ChangeUserTypeVo>> response) {
                if (call1.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call1);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                ChangeUserTypeVo data = response.body().getResult();
                // The userType argument, final so this callback can capture it, is returned with
                // the result so the view can match the reply to the entry it sent.
                view.respChangeUserType(userType, data);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ChangeUserTypeVo>> call1, Throwable t) {
                if (call1.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call1);
                view.dismissProgress();
                view.inVisibleAll();
                // Failures are turned by ExceptionHandle into an ApiException whose message goes
                // to showToastCustomWrong, while the other two requests here only reset the view.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
