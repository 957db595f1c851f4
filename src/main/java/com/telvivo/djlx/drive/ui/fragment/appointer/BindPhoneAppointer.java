/*
 * Sends the third-party phone binding, verification-code, captcha and code-check requests for
 * BindPhoneFragment. Each method shows progress, builds a form map with Datas.paramsOf, hands the
 * Retrofit call to retrofitCallAdd and enqueues it. Both callbacks return early for a canceled
 * call, and otherwise call retrofitCallRemove and hide progress before anything else. HTTP
 * responses outside 2xx show their status message as a toast, and failed calls go through
 * ExceptionHandle to showToastCustomWrong. Results reach the fragment only through
 * respLoginSuccess, respVerificationCode, respValidateCode or the caller's OnResponseCallback.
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
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.BindPhoneFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindPhoneAppointer extends BaseAppointer<BindPhoneFragment> {

    public BindPhoneAppointer(BindPhoneFragment view) {
        super(view);
    }

    /**
     * 第三方登录绑定手机
     *
     * @param phone            电话
     * @param password         密码
     * @param verificationCode 验证码
     */
    public void app_thirdLoginBindPhone(LoginTokenVo tokenVo, String phone, String password, String verificationCode, AddressVO addressVO, QrCodeBean mRecommendInfo) {
        view.showProgress();
        // The third-party account's identity comes from tokenVo: threeAccountId and openId are
        // copied from it, and the address fields are sent exactly as addressVO holds them.
        // recommenderType is the raw stored string, and both recommendation fields are empty when
        // mRecommendInfo is null. devType and type are fixed at "2" and "1".
        Map<String, String> params = Datas.paramsOf("phone", phone,
                "threeAccountId", tokenVo.threeAccountId,
                "openId", tokenVo.openId,
                "password", password,
                "province", addressVO.province,
                "city", addressVO.city,
                "district", addressVO.district,
                "street", addressVO.street,
                "devType", "2",
                "type", "1",
                "recommendCode", mRecommendInfo == null ? "" : mRecommendInfo.recommenderCode,
                "recommenderType", mRecommendInfo != null ? mRecommendInfo.recommenderType : "",
                "verificationCode", verificationCode);
        // The request is authorized with tokenVo.token, so tokenVo must already hold a token when
        // this is called.
        Call<ApiResponseBody<LoginTokenVo>> call = ServiceUtil.createService(APIService.class, tokenVo.token)
                .app_thirdLoginBindPhone(params);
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
                // The LoginTokenVo from the response goes to the fragment unchanged; tokenVo
                // itself is not updated.
                view.respLoginSuccess(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenVo>> call, Throwable t) {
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

    public void app_sendVerificationCode(String phone, String captchaCode) {
        view.showProgress();
        // Same request shape as the plain code send, but with type "3"; the captcha request below
        // keeps type "1".
        Map<String, String> param = Datas.paramsOf(
                "phone", phone,
                "captchaCode", captchaCode,
                "type", "3");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).app_sendVerificationCode(param);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Both overlays are hidden on any non-canceled response, while the failure path
                // hides only the loading view.
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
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

                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    public void app_sendCaptchaVerCode(String phone, final OnResponseCallback callback) {
        view.showProgress();
        Map<String, String> param = Datas.paramsOf(
                "phone", phone,
                "type", "1");
        // Sends only the phone with type "1". A successful result is converted with toString and
        // passed to callback, and with a null callback it is dropped.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).app_sendCaptchaVerCode(param);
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

                if (callback != null) {
                    callback.onResponse(response.body().getResult().toString());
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

                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    public void app_validateCode(String phone, String verificationCode) {
        view.showProgress();
        // Only the code and the phone are sent, with no token and no type.
        Map<String, String> param = Datas.paramsOf("verificationCode", verificationCode,
                "phone", phone);
        Call<ApiResponseBody<LoginTokenVo>> call = ServiceUtil.createService(APIService.class).app_validateCode(param);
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
                // The phone argument is handed back to the fragment together with the result, so
                // the fragment receives the number that was checked.
                view.respValidateCode(phone, response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // On failure two toasts are shown in order: first the raw Throwable message, then
                // the message ExceptionHandle derives from it.
                view.showToast(t.getMessage());
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

}
