/*
 * Sends the settings screen's account requests through Retrofit and reports each outcome back to
 * SettingFragment. Each public method builds a string parameter map, usually carrying the stored
 * token. It creates the call from APIService, registers it with retrofitCallAdd and enqueues it.
 * Every callback first returns if the call was cancelled. Otherwise it removes the call with
 * retrofitCallRemove, sends a non-2xx response to showToast(response.message()) and passes a
 * transport failure through ExceptionHandle to showToastCustomWrong. Successful results go to a
 * matching resp method on the fragment.
 */
package com.telvivo.djlx.drive.ui.mine;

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
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.utils.UserDataUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Typed on SettingFragment so the callbacks can call its resp, progress and toast methods directly
 * without casts.
 */
public class SettingAppointer extends BaseAppointer<SettingFragment> {
    public SettingAppointer(SettingFragment view) {
        super(view);
    }

    /**
     * Clears the push-token-updated flag before the request is sent, so the flag stays reset even
     * if the logout request later fails.
     */
    public void user_logout() {
        AccountUtil.getInstance().setPushTokenHasUpdate(false);
        loginOut();
    }

    private void loginOut() {
        view.showProgress();

        // Sends the fixed literals type "1" and devType "2" together with this device's id and the
        // stored token.
        Map<String,String> map = Datas.paramsOf(
                "dev_id",DeviceUtil.getDeviceID(view.getContext()),
                "token",AccountUtil.getInstance().getToken(),
                "type","1",
                "devType","2");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_logout(map);
        // Registered before enqueue so the call is tracked from the moment it can complete; each
        // callback below removes it again.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // A cancelled call returns before retrofitCallRemove and before touching the view,
                // so it causes no toast and no progress change.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();

                // isSuccessful only checks that the HTTP status is 200 to 299. The body's own
                // result fields are not inspected here, so any 2xx counts as logged out.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The fragment reacts by broadcasting a logout event.
                view.respLogoutSuccess();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();

                // Converts the raw throwable into an ApiException and shows its message as an
                // error toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Requests deletion of the current account; the fragment calls it from its confirmation
     * dialog. Progress, cancel and error handling match loginOut, but the push-token flag is left
     * untouched.
     */
    public void user_userDestroy() {
        view.showProgress();

        Map<String,String> map = Datas.paramsOf(
                "dev_id",DeviceUtil.getDeviceID(view.getContext()),
                "token",AccountUtil.getInstance().getToken());
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_userDestroy(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // On a 2xx response the fragment sends the same logout event as after a normal
                // logout.
                view.respUserDestroy();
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

    /**
     * The fragment passes state as 1 or 0 from its checkbox, and it is sent as its decimal string.
     * No progress is shown before this request, and a failure only shows a toast; the checkbox
     * keeps the value the user set.
     */
    public void user_editOpenPush(int state) {
        Map<String, String> map = Datas.paramsOf(
                "dev_id", DeviceUtil.getDeviceID(view.getContext()),
                "token", AccountUtil.getInstance().getToken(),
                "isOpenPush", state + "");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_editOpenPush(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();

                // Success needs no view update because the checkbox already shows the new state.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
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

    /**
     * Does nothing, not even show progress, when no user is logged in.
     */
    public void user_getPersonInfo() {
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }

        view.showProgress();

        Map<String, String> map = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // inVisibleAll is called on every completed path, success or not, before the
                // result is handled.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // getResult may be null; respPerson ignores a null bean.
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
        // Same login guard as user_getPersonInfo: logged out means no request and no progress.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }

        view.showProgress();

        Map<String, String> map = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );
        Call<ApiResponseBody<UserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getUserCentre(map);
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

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The recommend code is stored from the result before the view sees it, so
                // UserDataUtils is updated even when respUserCentre returns early.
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
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * changeUserId and userOnlineType come from the chosen bean's changeUserId and userType and
     * are turned into strings by concatenation; for example, userType 2 becomes "2".
     */
    public void user_changeUserType(UserTypeListBean typeListBean) {
        view.showProgress();

        Map<String, String> map = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "devType", "2",
                "changeUserId", "" + typeListBean.changeUserId,
                "userOnlineType", "" + typeListBean.userType);
        Call<ApiResponseBody<ChangeUserTypeVo>> call = ServiceUtil.createService(APIService.class).user_changeUserType(map);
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

                ChangeUserTypeVo result = response.body().getResult();
                // The original bean is passed back with the result so the fragment knows which
                // userType it switched to when it picks the next screen.
                view.respChangeUserType(typeListBean, result);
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

    /**
     * Sends location "1" without a token. No progress is shown and the success body is not read,
     * so only errors reach the view.
     */
    public void getServeDate() {
        Map<String, String> map = Datas.paramsOf("location", "1");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).getServeDate(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {

            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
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
