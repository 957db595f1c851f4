/*
 * Runs the registration screen's requests: phone registration with address and optional
 * recommender, password edit, third-party login and sending a verification code. Each method shows
 * progress, builds a string map with Datas.paramsOf and enqueues a Retrofit call on APIService.
 * Callbacks dismiss progress first and show the HTTP status message for non-2xx replies. Transport
 * failures go through ExceptionHandle to showToastCustomWrong, and results reach the
 * AutRegisterFragment in view. Registration, password edit and third-party login all finish at
 * respLoginSuccess.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.LoginTokenVo;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.djlx.drive.fragment.AutRegisterFragment;
import com.telvivo.djlx.drive.model.AddressVO;
import com.telvivo.djlx.drive.model.QrCodeBean;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutRegisterAppointer extends BaseAppointer<AutRegisterFragment> {

    public AutRegisterAppointer(AutRegisterFragment view) {
        super(view);
    }

    /**
     * Despite its name, registers a new account by phone through app_registerByPhone, sending the
     * address and, if present, recommender data. addressVO must be non-null because its fields are
     * read directly, while qrCodeBean may be null.
     */
    public void app_loginByPhone(final String account, String password, String verificationCode, AddressVO addressVO, QrCodeBean qrCodeBean) {
        view.showProgress();
        // A street equal to 其他 is blanked before sending, and the change is written into the
        // caller's addressVO. A null or empty street is left as it is, and any other value is sent
        // unchanged.
        if (!TextUtils.isEmpty(addressVO.street) && addressVO.street.equals("其他")) {
            addressVO.street = "";
        }
        // type is fixed at "1" and devType at "2". recommenderType is reduced as in the reset
        // flow: an isInteger result of 1 or less sends "1", larger sends "2", and a null
        // qrCodeBean sends "" for both recommender fields.
        Map<String, String> params = Datas.paramsOf(
                "phone", account,
                "password", password, "devType", "2", "type", "1",
                "province", addressVO.province, "city", addressVO.city, "district", addressVO.district, "street", addressVO.street
                ,"recommendCode", qrCodeBean == null ? "" : qrCodeBean.recommenderCode,
                "recommenderType", qrCodeBean == null ? "" : DateUtil.isInteger(qrCodeBean.recommenderType) <= 1 ? "1" : "2",
                "verificationCode", verificationCode
        );
        ServiceUtil.createService(APIService.class).app_registerByPhone(params).enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                view.dismissProgress();
                // A non-2xx reply shows its status message and skips respLoginSuccess.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The body and its result are read without null checks, so a successful
                // registration must return a LoginTokenVo.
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
     * Sets the login password using loginTokenVo.token for authorisation, so the token must
     * already be present. The caller's object is updated in place and then passed to the view.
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
                // Overlays are cleared before the status check so both outcomes hide them;
                // onFailure hides only the loading view.
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                ApiResponseBody<LoginTokenVo> result = response.body();
                LoginTokenVo respLoginTokenVo = result.getResult();
                // Only the token is replaced with the server's value; every other field of the
                // passed-in LoginTokenVo is kept.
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
     * Third-party login without a token. openId is sent only for type 1, but the caller's openId
     * is written onto the returned result for every type.
     */
    public void app_thirdLogin(String threeId, final String openId, String threeNickname, String threeAvatar, final int type) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "threeId", threeId, "openId", type == 1 ? openId : "", "threeNickname", threeNickname, "threeAvatar", threeAvatar, "type", type + ""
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
     * Requests a verification code with type "1"; success only calls respVerificationCode.
     */
    public void app_sendVerificationCode(String phone) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "phone", phone,
                "type", "1"
        );
        ServiceUtil.createService(APIService.class).app_sendVerificationCode(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                // Overlays are hidden before the status check, so an HTTP error clears them as
                // well; onFailure hides only the loading view.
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
