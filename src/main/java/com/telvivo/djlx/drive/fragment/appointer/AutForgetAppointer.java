/*
 * Runs the password-reset screen's network calls. Each public method shows a progress indicator,
 * builds a string map with Datas.paramsOf, enqueues a Retrofit call on APIService and reports back
 * to the AutForgetFragment held in view. Every callback first dismisses the indicator. An
 * unsuccessful HTTP status then goes to showToast with the status message, a transport failure
 * goes through ExceptionHandle to showToastCustomWrong, and a success goes to a resp* method on
 * the view. Reset, password edit and third-party login all end in respLoginSuccess.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.LoginTokenVo;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.djlx.drive.fragment.AutForgetFragment;
import com.telvivo.djlx.drive.model.QrCodeBean;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutForgetAppointer extends BaseAppointer<AutForgetFragment> {

    public AutForgetAppointer(AutForgetFragment view) {
        super(view);
    }

    /**
     * Resets the password for the account phone number using an SMS code and hands the returned
     * LoginTokenVo straight to respLoginSuccess. qrCodeBean may be null, and then both recommender
     * fields are sent as empty strings.
     */
    public void app_forgetPassword(final String account, String password, String verificationCode, QrCodeBean qrCodeBean) {
        view.showProgress();
        // recommenderType is reduced to two values: if DateUtil.isInteger of the bean's field
        // gives 1 or less, "1" is sent, otherwise "2". For example, a result of 0 sends "1" and a
        // result of 3 sends "2".
        Map<String, String> params = Datas.paramsOf(
                "phone", account,
                "password", password, "devType", "2",
                "recommendCode", qrCodeBean == null ? "" : qrCodeBean.recommenderCode,
                "recommenderType", qrCodeBean == null ? "" : DateUtil.isInteger(qrCodeBean.recommenderType) <= 1 ? "1" : "2",
                "verificationCode", verificationCode
        );
        ServiceUtil.createService(APIService.class).app_forgetPassword(params).enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                view.dismissProgress();
                // A non-2xx reply ends here with the HTTP status message, and respLoginSuccess is
                // not reached.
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
     * Sets a new login password for a user who already holds a token. The request is authorised
     * with loginTokenVo.token, so that token must be set before the call, and the caller's own
     * loginTokenVo object is updated in place.
     */
    public void user_editLoginPassword(final LoginTokenVo loginTokenVo, String password) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "password", password
        );
        ServiceUtil.createService(APIService.class, loginTokenVo.token).user_editLoginPassword(params).enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                view.dismissProgress();
                // Loading and all overlays are hidden before the status check, so both success and
                // HTTP error clear them; onFailure below hides only the loading view.
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                ApiResponseBody<LoginTokenVo> result = response.body();
                LoginTokenVo respLoginTokenVo = result.getResult();
                // Only the token is copied from the reply. Every other field of the caller's
                // LoginTokenVo keeps its value, and that same object goes to respLoginSuccess.
                loginTokenVo.token = respLoginTokenVo.token;
                view.respLoginSuccess(loginTokenVo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Logs in with a third-party account using a service created without a token.
     */
    public void app_thirdLogin(String threeId, final String openId, String threeNickname, String threeAvatar, final int type) {
        view.showProgress();
        // openId is sent only when type is 1 and is an empty string otherwise. For example, type 2
        // sends openId "" yet still gets the caller's openId written onto the result below.
        Map<String, String> params = Datas.paramsOf(
                "threeId", threeId, "openId", type == 1 ?  openId : "", "threeNickname", threeNickname, "threeAvatar", threeAvatar, "type", type + ""
        );
        ServiceUtil.createService(APIService.class).app_thirdLogin(params).enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                ApiResponseBody<LoginTokenVo> result = response.body();
                LoginTokenVo loginTokenVo = result.getResult();
                // The caller's openId is stored on the server result for every type before the
                // view sees it.
                loginTokenVo.openId = openId;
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
     * Requests an SMS verification code for phone with the fixed type "5"; the other appointers
     * send their own type values to the same endpoint. A success carries no data to the view and
     * only calls respVerificationCode.
     */
    public void app_sendVerificationCode(String phone) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "phone", phone,
                "type", "5"
        );
        ServiceUtil.createService(APIService.class).app_sendVerificationCode(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                // As with the password edit, the overlays are cleared before the status check,
                // while onFailure hides only the loading view.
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

}
