/*
 * Handles binding a phone number to a third-party login. The view can send a verification code,
 * check it with app_validateCode, and submit the binding with password, address and optional
 * recommender data. Each method shows progress, enqueues a Retrofit call on APIService built from
 * a Datas.paramsOf map, and dismisses progress first in every callback. Non-2xx replies show the
 * HTTP status message, and transport failures are reported through ExceptionHandle. The binding
 * call is authorised with the third-party login's token and returns a fresh LoginTokenVo to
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
import com.telvivo.djlx.drive.fragment.BindPhoneFragment;
import com.telvivo.djlx.drive.model.AddressVO;
import com.telvivo.djlx.drive.model.QrCodeBean;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindPhoneAppointer extends BaseAppointer<BindPhoneFragment> {

    public BindPhoneAppointer(BindPhoneFragment view) {
        super(view);
    }

    /**
     * loginTokenVo must carry threeAccountId, openId and token, since all three are read here and
     * the token authorises the request. addressVO must be non-null, while qrCodeBean may be null,
     * which gives empty recommender fields.
     */
    public void app_thirdLoginBindPhone(final LoginTokenVo loginTokenVo, final String phone, String password,
                                        String verificationCode, AddressVO addressVO, QrCodeBean qrCodeBean) {
        view.showProgress();
        // Unlike registration, the street is sent unchanged and recommenderType is forwarded as
        // the raw bean value instead of being reduced to "1" or "2".
        Map<String, String> params = Datas.paramsOf(
                "phone", phone, "threeAccountId", loginTokenVo.threeAccountId, "openId", loginTokenVo.openId, "password", password,
                "province", addressVO.province, "city", addressVO.city, "district", addressVO.district, "street", addressVO.street
                , "devType", "2", "type", "1",
                "recommendCode", qrCodeBean == null ? "" : qrCodeBean.recommenderCode, "recommenderType", qrCodeBean == null ? "" : qrCodeBean.recommenderType,
                "verificationCode", verificationCode
        );
        ServiceUtil.createService(APIService.class, loginTokenVo.token).app_thirdLoginBindPhone(params).enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                ApiResponseBody<LoginTokenVo> result = response.body();
                // This local loginTokenVo is the server's result and shadows the parameter, so the
                // object passed in is not updated.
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
     * Requests a verification code with type "3"; success only calls respVerificationCode.
     */
    public void app_sendVerificationCode(String phone) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "phone", phone,
                "type", "3"
        );
        ServiceUtil.createService(APIService.class).app_sendVerificationCode(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                // Overlays are cleared before the status check, while onFailure clears only the
                // loading view.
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
     * Checks an SMS code for phone. The phone is passed back with the result to respValidateCode,
     * so the view gets both together.
     */
    public void app_validateCode(final String phone, String verificationCode) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "verificationCode", verificationCode,
                "phone", phone
        );
        ServiceUtil.createService(APIService.class).app_validateCode(params).enqueue(new Callback<ApiResponseBody<LoginTokenVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<LoginTokenVo>> call, Response<ApiResponseBody<LoginTokenVo>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                ApiResponseBody<LoginTokenVo> result = response.body();
                LoginTokenVo loginTokenVo = result.getResult();
                view.respValidateCode(phone,loginTokenVo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<LoginTokenVo>> call, Throwable t) {
                view.dismissProgress();
                // A failure shows two messages in turn: the raw Throwable text through showToast,
                // then the ExceptionHandle message through showToastCustomWrong.
                view.showToast(t.getMessage());
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }



}
