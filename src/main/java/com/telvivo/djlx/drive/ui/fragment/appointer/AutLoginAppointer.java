/*
 * Performs the login screen's requests for AutLoginFragment: password login, third-party login,
 * SMS-code login, and fetching the SMS code and image captcha. Every method shows progress and
 * posts a string parameter map through an asynchronous Retrofit call registered with
 * retrofitCallAdd. On callback it drops the call and dismisses progress, unless the call was
 * cancelled. HTTP errors show the status message through showToast, while failures pass through
 * ExceptionHandle.handleException and reach showToastCustomWrong. Password and code logins report
 * through respLoginSuccess; third-party login reports through a separate respThirdLoginSuccess.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.LoginTokenVo;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.AutLoginFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutLoginAppointer extends BaseAppointer<AutLoginFragment> {

    public AutLoginAppointer(AutLoginFragment view) {
        super(view);
    }

    /**
     * 登录
     */
    public void app_login(String phone, String password) {
        view.showProgress();
        // Password login sends phone, password and the fixed devType "2"; no token is put in the
        // map.
        Map<String, String> params = Datas.paramsOf("phone", phone,
                "password", password, "devType", "2");
        // createService gets an explicit null second argument here and in app_thirdLogin, while
        // the SMS, captcha and code-login requests use the one-argument form.
        Call<ApiResponseBody<LoginTokenVo>> call = ServiceUtil.createService(APIService.class, null).app_login(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                // Returning on cancellation skips retrofitCallRemove and leaves the progress
                // indicator as it is.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Non-2xx responses end here; for a 2xx response the body's result is passed on
                // without further checks.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respLoginSuccess(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());

            }
        });
    }

    /**
     * 第三方登录
     */
    public void app_thirdLogin(String threeId, String openId, String threeNickname, String threeAvatar, int type) {
        view.showProgress();
        // openId is non-empty only for type 1. This version also sends devType "2", which the
        // third-party login in AutForgetAppointer does not.
        Map<String, String> params = Datas.paramsOf(
                "threeId", threeId,
                "openId", type == 1 ? openId : "",
                "threeNickname", threeNickname,
                "threeAvatar", threeAvatar,
                "type", type + "",
                "devType", "2"
        );
        Call<ApiResponseBody<LoginTokenVo>> call = ServiceUtil.createService(APIService.class, null).app_thirdLogin(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                LoginTokenVo loginVo = response.body().getResult();
                // The caller's openId is copied onto the result for every type. For example, type
                // 3 sends an empty openId but still returns the caller's value to the fragment.
                loginVo.openId = openId;
                view.respThirdLoginSuccess(loginVo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());

            }
        });
    }

    /**
     * 发送验证码
     */
    public void app_sendVerificationCode(String phone, String captchaCode) {
        view.showProgress();
        // The type literal "2" is specific to this screen; AutForgetAppointer sends "5" to the
        // same service method.
        Map<String, String> params = Datas.paramsOf("phone", phone, "captchaCode", captchaCode, "type", "2");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).app_sendVerificationCode(params);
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
                // inVisibleAll runs before the success check and only on responses, not in
                // onFailure.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Success reads no body; the fragment is only notified that the code was
                // requested.
                view.respVerificationCode();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());

            }
        });
    }



    /**
     * 获取验证码图片
     */
    public void app_sendCaptchaVerCode(String phone, final OnResponseCallback onResponseCallback) {
        view.showProgress();
        // The captcha request mirrors AutForgetAppointer, with a fixed type "1".
        Map<String, String> params = Datas.paramsOf("phone", phone, "type", "1");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).app_sendCaptchaVerCode(params);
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
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // A null callback silently drops the result. Otherwise the result object's
                // toString() is what the caller receives.
                if (onResponseCallback != null) {
                    onResponseCallback.onResponse(response.body().getResult().toString());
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
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());

            }
        });
    }

    /**
     * 验证码登录
     */
    public void app_loginByPhone(String phone, String verificationCode) {
        view.showProgress();
        // Code login sends the SMS verificationCode with phone and devType "2" through the
        // service's app_loginByCode method.
        Map<String, String> params = Datas.paramsOf(
                "verificationCode", verificationCode,
                "phone", phone,
                "devType", "2"
        );
        Call<ApiResponseBody<LoginTokenVo>> call = ServiceUtil.createService(APIService.class).app_loginByCode(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Success is reported through the same respLoginSuccess as password login, so the
                // fragment handles both results identically.
                view.respLoginSuccess(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // The exception text is shown, but inVisibleLoading is not called on this path,
                // matching the other login requests in this class.
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }
}
