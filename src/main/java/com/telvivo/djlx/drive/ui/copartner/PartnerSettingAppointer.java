/*
 * Sends the partner settings screen's network requests and reports each outcome back to the
 * PartnerSettingFragment it was built with. Most methods build a parameter map from the stored
 * account token, plus the device id where the endpoint needs it. Each one then creates an
 * APIService, registers the Call with retrofitCallAdd and enqueues it. Both callbacks return at
 * once if the call was cancelled. Otherwise they remove the call from tracking and either pass the
 * result to a fragment method or show a toast. Methods that call showProgress hide it again in
 * both callbacks, so the spinner clears on success, HTTP error and failure alike.
 */
package com.telvivo.djlx.drive.ui.copartner;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DeviceUtil;
import com.telvivo.djlx.drive.model.bean.ChangeUserTypeVo;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view field used by every callback comes from BaseAppointer and is the fragment passed to the
 * constructor.
 */
public class PartnerSettingAppointer extends BaseAppointer<PartnerSettingFragment> {

    public PartnerSettingAppointer(PartnerSettingFragment view) {
        super(view);
    }

    //退出登录
    public void user_logout() {
        // The push-token flag is reset before the request is sent, so it stays false even when the
        // logout request later fails.
        AccountUtil.getInstance().setPushTokenHasUpdate(false);
        loginOut();
    }

    private void loginOut() {
        view.showProgress();
        // The device id and the current token identify the session to end; the fixed type and
        // devType values are sent unchanged on every logout.
        Map<String, String> params = Datas.paramsOf("dev_id", DeviceUtil.getDeviceID(view.getContext()), "token",
                AccountUtil.getInstance().getToken(), "type", "1", "devType", "2");

        APIService service = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody> call = service.user_logout(params);
        // The call is registered with the base class before it is enqueued; each callback removes
        // it again unless the call was cancelled.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // A cancelled call leaves at once, without removing it from tracking and without
                // touching the view or its progress indicator.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Success is judged only by the HTTP status; the response body is never read, so
                // any 2xx reply leads to respLogoutSuccess.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respLogoutSuccess();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // ExceptionHandle turns the raw Throwable into an ApiException, and its message is
                // shown as an error toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * The fragment passes 1 when the push checkbox is checked and 0 when it is not; the int is
     * sent as its decimal string.
     */
    public void user_editOpenPush(int i) {
        Map<String, String> params = Datas.paramsOf("dev_id", DeviceUtil.getDeviceID(view.getContext()), "token",
                AccountUtil.getInstance().getToken(), "isOpenPush", i + "");

        APIService service = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody> call = service.user_editOpenPush(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // A successful reply does nothing more, because the checkbox already shows the
                // state the user picked.
                if (!response.isSuccessful()) {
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
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    public void user_getPartnerUserInfo() {
        // Without a login the method returns before showing progress, so no request is made and
        // the view is left unchanged.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());

        APIService apiService = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody<UserInfoBean>> call = apiService.user_getPartnerUserInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // inVisibleAll runs on both success and HTTP error, before the result or the toast
                // is handled.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Only the result payload inside the response body reaches the fragment, through
                // respPerson.
                view.respPerson(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    public void user_getUserCentre() {
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        view.showProgress();
        // changeUserId is the stored user id turned into a string, so the request asks about the
        // account that is currently active.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "changeUserId", AccountUtil.getInstance().getUserId() + "");

        APIService apiService = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody<PartnerUserCentreVo>> call = apiService.user_getPartnerUserCentre(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // respUserCentre returns early on a null result, so an empty payload leaves the
                // push and switch controls as they were.
                view.respUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    //切换身份
    public void user_changeUserType(UserTypeListBean userTypeListBean) {
        // changeUserId and userOnlineType both come from the chosen bean; its userType is sent
        // under the userOnlineType key.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "devType", "2", "changeUserId", userTypeListBean.changeUserId + "", "userOnlineType",
                userTypeListBean.userType + "");

        APIService apiService = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody<ChangeUserTypeVo>> call = apiService.user_changeUserType(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<ChangeUserTypeVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ChangeUserTypeVo>> call, Response<ApiResponseBody<ChangeUserTypeVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                ChangeUserTypeVo changeUserTypeVo = response.body().getResult();
                // The original bean is passed along with the response so the fragment can save the
                // new token under that bean's type and id.
                view.respChangeUserType(userTypeListBean, changeUserTypeVo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ChangeUserTypeVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    public void getServeDate() {
        // Only a fixed location value is sent; no token is used and no progress is shown, so the
        // callbacks have nothing to dismiss.
        Map<String, String> params = Datas.paramsOf("location", "1");

        APIService service = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody> call = service.getServeDate(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                // A successful body is ignored, so only HTTP errors and failures produce a visible
                // result, both as toasts.
                if (!response.isSuccessful()) {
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
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

}
