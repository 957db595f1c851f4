/*
 * Sends the sign-up, password-change, third-party login, verification-code and captcha requests
 * for AutRegisterFragment, and reports each outcome back to it. Every method follows the same
 * sequence: show progress, build a form map with Datas.paramsOf, hand the Retrofit call from
 * ServiceUtil to retrofitCallAdd, then enqueue it. In either callback a canceled call drops out at
 * once; otherwise the call goes to retrofitCallRemove and progress is hidden before anything else.
 * A non-2xx HTTP response shows its status message as a toast, and a failed call goes through
 * ExceptionHandle to showToastCustomWrong, so only a 2xx response reaches a success hook or
 * callback.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.LoginTokenVo;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.AutRegisterFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutRegisterAppointer extends BaseAppointer<AutRegisterFragment> {

    public AutRegisterAppointer(AutRegisterFragment view) {
        super(view);
    }

    /**
     * 注册用户
     *
     * @param phone            电话
     * @param password         密码
     * @param verificationCode 验证码
     */
    public void app_loginByPhone(String phone, String password, String verificationCode, AddressVO addressVO, QrCodeBean mRecommendInfo) {
        view.showProgress();
        // "其他" is sent as an empty street
        if (!TextUtils.isEmpty(addressVO.street) && addressVO.street.equals("其他")) {
            // Writes into the caller's AddressVO, so the blanked street is still on that object
            // after the request has been sent.
            addressVO.street = "";
        }
        // With no mRecommendInfo, recommendCode and recommenderType both go as empty strings.
        // Otherwise recommenderType is derived rather than copied: when DateUtil.isInteger on the
        // stored type yields more than 1, "2" is sent, else "1". For example a result of 3 sends
        // "2", and a result of 1 or 0 sends "1". devType and type are fixed at "2" and "1".
        Map<String, String> params = Datas.paramsOf("phone", phone,
                "password", password,
                "devType", "2",
                "type", "1",
                "province", addressVO.province,
                "city", addressVO.city,
                "district", addressVO.district,
                "street", addressVO.street,
                "recommendCode", mRecommendInfo == null ? "" : mRecommendInfo.recommenderCode,
                "recommenderType", mRecommendInfo != null ? DateUtil.isInteger(mRecommendInfo.recommenderType) > 1 ? "2" : "1" : "",
                "verificationCode", verificationCode);
        // Created with no token argument, unlike user_editLoginPassword, which passes one to
        // createService.
        Call<ApiResponseBody<LoginTokenVo>> call = ServiceUtil.createService(APIService.class).app_registerByPhone(params);
        // Handed to retrofitCallAdd before enqueue; each non-canceled callback hands it back
        // through retrofitCallRemove, so a canceled call is never removed here.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                // A canceled call returns here without removing the call or hiding progress,
                // leaving the view as it was.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();

                // isSuccessful is true only for HTTP 2xx; any other code shows the HTTP status
                // message and skips the success hook.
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

                // ExceptionHandle turns the raw Throwable into an ApiException, and that
                // exception's message is the one shown.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 修改密码
     *
     * @param password 密码
     */
    public void user_editLoginPassword(LoginTokenVo vo, String password) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "password", password);
        // Authorizes with the token of the passed LoginTokenVo rather than one read elsewhere, so
        // vo must already carry a token.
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
                // Both the loading view and the full overlay are hidden on every non-canceled
                // response, whether successful or not.
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                LoginTokenVo result = response.body().getResult();
                // Only the token is copied from the response; every other field of the caller's vo
                // is kept, and that same vo object is what respLoginSuccess receives.
                vo.token = result.token;
                view.respLoginSuccess(vo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // On failure only the loading view is hidden; inVisibleAll is not called on this
                // path.
                view.inVisibleLoading();

                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    public void app_thirdLogin(String accountId, String openId, String threeNickname, String threeAvatar, int authType) {
        view.showProgress();
        // openId is sent only when authType is 1, and any other type sends an empty string; type
        // carries authType as text, so authType 2 sends type "2" with openId "".
        Map<String, String> param = Datas.paramsOf(
                "threeId", accountId,
                "openId", authType == 1 ? openId : "",
                "threeNickname", threeNickname,
                "threeAvatar", threeAvatar,
                "type", authType + "");
        Call<ApiResponseBody<LoginTokenVo>> call = ServiceUtil.createService(APIService.class).app_thirdLogin(param);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                LoginTokenVo result = response.body().getResult();
                // The openId argument is written onto the result whatever authType was, so the
                // fragment gets it even when the request sent an empty openId.
                result.openId = openId;
                view.respLoginSuccess(result);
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
        // Sends phone and captchaCode with type fixed at "1"; success carries no data, so the
        // fragment only receives respVerificationCode.
        Map<String, String> param = Datas.paramsOf(
                "phone", phone,
                "captchaCode", captchaCode,
                "type", "1");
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


    public void app_sendCaptchaVerCode(String tel, final OnResponseCallback callback) {
        view.showProgress();
        Map<String, String> param = Datas.paramsOf(
                "phone", tel,
                "type", "1");
        // Sends just the phone with type "1"; unlike app_sendVerificationCode, the outcome goes to
        // the passed callback instead of a fragment hook.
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
                // As in app_sendVerificationCode, both overlays are hidden on any non-canceled
                // response, while the failure path hides only the loading view.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // callback may be null, in which case a successful result is dropped after the
                // view has been reset. Otherwise the envelope's result is turned into a string
                // with toString and passed on.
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

}
