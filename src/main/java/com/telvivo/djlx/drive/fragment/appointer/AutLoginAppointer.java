/*
 * Drives the login screen's requests: password login, third-party login, SMS-code login and
 * sending that code. Each method shows progress, builds a string map with Datas.paramsOf and
 * enqueues a Retrofit call on APIService. Its callback dismisses progress first and shows the HTTP
 * status message for a non-2xx reply. Transport failures go through ExceptionHandle to
 * showToastCustomWrong, and a success hands its result to the AutLoginFragment in view.
 * Third-party login reports through respThirdLoginSuccess, while password and code login use
 * respLoginSuccess.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.LoginTokenVo;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.AutLoginFragment;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutLoginAppointer extends BaseAppointer<AutLoginFragment> {

    public AutLoginAppointer(AutLoginFragment view) {
        super(view);
    }

    /**
     * Logs in with phone and password, always sending devType "2". The service is built with an
     * explicit null token argument, unlike the code-sending call, which uses the one-argument
     * createService.
     */
    public void app_login(final String account, String password) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "phone", account,
                "password", password, "devType", "2"
        );
        ServiceUtil.createService(APIService.class, null).app_login(params).enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                view.dismissProgress();
                // Non-2xx replies stop here with the status message, and respLoginSuccess is not
                // reached.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The body and its result are read without null checks, so a successful reply must
                // carry a LoginTokenVo.
                ApiResponseBody<LoginTokenVo> result = response.body();
                LoginTokenVo loginTokenVo = result.getResult();
                view.respLoginSuccess(loginTokenVo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenVo>> call, Throwable t) {
                view.dismissProgress();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Third-party login. Unlike the same call in the reset and register appointers, it also sends
     * devType "2" and uses the null-token service. openId goes out only when type is 1, but it is
     * written onto the result for every type.
     */
    public void app_thirdLogin(String threeId, final String openId, String threeNickname, String threeAvatar, final int type) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "threeId", threeId, "openId", type == 1 ? openId : "", "threeNickname", threeNickname, "threeAvatar", threeAvatar, "type", type + "",
                "devType", "2"
        );
        ServiceUtil.createService(APIService.class, null).app_thirdLogin(params).enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                ApiResponseBody<LoginTokenVo> result = response.body();
                LoginTokenVo loginTokenVo = result.getResult();
                // The caller's openId is attached here because the request may have sent an empty
                // one.
                loginTokenVo.openId = openId;
                // This flow reports to respThirdLoginSuccess, not respLoginSuccess, so the view
                // can handle third-party results on their own path.
                view.respThirdLoginSuccess(loginTokenVo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenVo>> call, Throwable t) {
                view.dismissProgress();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * Sends an SMS code with type "2". Success only calls respVerificationCode and uses nothing
     * from the body.
     */
    public void app_sendVerificationCode(String phone) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "phone", phone,
                "type", "2"
        );
        ServiceUtil.createService(APIService.class).app_sendVerificationCode(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                // inVisibleLoading and inVisibleAll run before the status check, so both success
                // and HTTP error clear them; onFailure clears only the loading view.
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
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Logs in with phone and SMS verification code. The request goes to the app_loginByCode
     * endpoint, and a success reaches respLoginSuccess just as password login does.
     */
    public void app_loginByPhone(final String phone, String verificationCode) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "verificationCode", verificationCode,
                "phone", phone
                ,"devType", "2"
        );
        ServiceUtil.createService(APIService.class).app_loginByCode(params).enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                ApiResponseBody<LoginTokenVo> result = response.body();
                LoginTokenVo loginTokenVo = result.getResult();
                view.respLoginSuccess(loginTokenVo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenVo>> call, Throwable t) {
                view.dismissProgress();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

}
