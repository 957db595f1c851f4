/*
 * Drives the account-recovery requests for AutForgetFragment: resetting a password with an SMS
 * code, changing a password with an existing token, third-party login, and requesting the SMS code
 * and image captcha. Each method shows progress, builds a string parameter map and enqueues a
 * Retrofit call registered through retrofitCallAdd. In the callback it removes the call and
 * dismisses progress, unless the call was cancelled. Non-2xx responses show the HTTP status
 * message. Transport failures are converted by ExceptionHandle.handleException into an
 * ApiException, and its message goes to showToastCustomWrong. Successful logins end in
 * view.respLoginSuccess with a LoginTokenVo, while the captcha result goes to a caller-supplied
 * callback instead of the view.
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
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.AutForgetFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutForgetAppointer extends BaseAppointer<AutForgetFragment> {

    public AutForgetAppointer(AutForgetFragment view) {
        super(view);
    }

    /**
     * 忘记密码，通过验证码重置密码
     */
    public void app_forgetPassword(final String phone, String password, String verificationCode, QrCodeBean vo) {
        view.showProgress();
        // With a null vo, both recommender fields are sent as empty strings; devType is always the
        // literal "2".
        Map<String, String> params = Datas.paramsOf("phone", phone,
                "password", password,
                "devType", "2",
                "recommendCode", vo == null ? "" : vo.recommenderCode,
                "recommenderType", vo == null ? "" : DateUtil.isInteger(vo.recommenderType) <= 1 ? "1" : "2",
                "verificationCode", verificationCode);
        Call<ApiResponseBody<LoginTokenVo>> call = ServiceUtil.createService(APIService.class).app_forgetPassword(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                // Cancellation skips retrofitCallRemove and dismissProgress alike, leaving the
                // view untouched.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The server's LoginTokenVo goes to the same respLoginSuccess that
                // user_editLoginPassword and app_thirdLogin use.
                view.respLoginSuccess(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // handleException turns any Throwable into an ApiException, so the toast always
                // has a message object to read.
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());

            }
        });
    }

    /**
     * 修改登录密码
     */
    public void user_editLoginPassword(LoginTokenVo vo, String password) {
        view.showProgress();
        // Only the new password is in the map. Authentication comes from vo.token passed to
        // createService, so vo must be non-null; otherwise the next line fails after progress is
        // already shown.
        Map<String, String> params = Datas.paramsOf("password", password);
        Call<ApiResponseBody<LoginTokenVo>> call = ServiceUtil.createService(APIService.class, vo.token).user_editLoginPassword(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // inVisibleAll runs on every uncancelled response, before the success check, but
                // onFailure does not call it.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Only the token from the server result is kept. It overwrites vo.token, and the
                // caller's vo, with its other fields unchanged, is what respLoginSuccess receives.
                LoginTokenVo loginTokenVo = response.body().getResult();
                vo.token = loginTokenVo.token;
                view.respLoginSuccess(vo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenVo>> call, Throwable t) {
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
     * 第三方登录
     */
    public void app_thirdLogin(String threeId, String openId, String threeNickname, String threeAvatar, int type) {
        view.showProgress();
        // openId is sent only when type is 1; for any other type the key is present with an empty
        // value. No devType is sent here.
        Map<String, String> params = Datas.paramsOf(
                "threeId", threeId,
                "openId", type == 1 ? openId : "",
                "threeNickname", threeNickname,
                "threeAvatar", threeAvatar,
                "type", type + ""
        );
        Call<ApiResponseBody<LoginTokenVo>> call = ServiceUtil.createService(APIService.class).app_thirdLogin(params);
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
                LoginTokenVo loginTokenVo = response.body().getResult();
                // The openId argument is set on the result whatever the type: type 2 sends "" to
                // the server, but the returned object still carries the caller's openId.
                loginTokenVo.openId = openId;
                view.respLoginSuccess(loginTokenVo);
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
        // The fixed type "5" is sent here, while AutLoginAppointer sends "2" to the same service
        // method.
        Map<String, String> params = Datas.paramsOf("phone", phone, "captchaCode", captchaCode, "type", "5");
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
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // On success the response body is not read; the view is only told that the request
                // went through.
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
        // Captcha requests send a fixed type "1", the same value AutLoginAppointer uses.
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
                // The callback is optional. When present, it receives the result object's
                // toString(), so whatever the body parsed into arrives as plain text.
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
                // Failure leaves inVisibleAll uncalled, unlike the response path.
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

}
