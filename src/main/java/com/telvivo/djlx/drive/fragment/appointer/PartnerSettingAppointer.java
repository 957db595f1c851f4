/*
 * Backs the partner settings screen with account calls on APIService: logout, push toggle, profile
 * and user-centre loads, switching user type, and a server date request. Each method builds a
 * string map from the stored token and, where needed, the device id. It then enqueues a Retrofit
 * call whose callbacks dismiss progress and either forward the result to a resp method on the
 * fragment or toast an error. user_logout clears the push-token-updated flag before running
 * loginOut, and the profile and user-centre loads return at once when no account is logged in.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DeviceUtil;
import com.telvivo.djlx.drive.fragment.PartnerSettingFragment;
import com.telvivo.djlx.drive.model.ChangeUserTypeVo;
import com.telvivo.djlx.drive.model.PartnerUserCentreVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnerSettingAppointer extends BaseAppointer<PartnerSettingFragment> {

    public PartnerSettingAppointer(PartnerSettingFragment view) {
        super(view);
    }

    public void user_logout() {
        // The flag is cleared before the request is sent, so it stays false whatever the logout
        // call returns.
        AccountUtil.getInstance().setPushTokenHasUpdate(false);
        loginOut();
    }

    private void loginOut() {
        view.showProgress();
        // Identifies the device and the session being signed out. type "1" and devType "2" are
        // fixed values sent on every logout.
        Map<String, String> params = Datas.paramsOf(
                "dev_id", DeviceUtil.getDeviceID(view.getContext()),
                "token", AccountUtil.getInstance().getToken(),
                "type", "1",
                "devType", "2"
        );

        ServiceUtil.createService(APIService.class)
                .user_logout(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        // Only a 2xx reply counts as a logout and is reported through
                        // respLogoutSuccess. Any other reply just toasts its status message.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                        } else {
                            view.respLogoutSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });

    }

    /**
     * isOn is sent as text, so 1 becomes "1". No progress is shown here, yet both callbacks
     * dismiss it, and a 2xx reply has no further effect.
     */
    public void user_editOpenPush(int isOn) {
        Map<String, String> params = Datas.paramsOf(
                "dev_id", DeviceUtil.getDeviceID(view.getContext()),
                "token", AccountUtil.getInstance().getToken(),
                "isOpenPush", "" + isOn
        );
        ServiceUtil.createService(APIService.class)
                .user_editOpenPush(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    public void user_getPartnerUserInfo() {
        // Returns without a message when nobody is logged in, so no progress appears. Otherwise
        // the profile result goes to respPerson.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }

        view.showProgress();

        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );

        ServiceUtil.createService(APIService.class)
                .user_getPartnerUserInfo(params)
                .enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respPerson(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    public void user_getUserCentre() {
        // Guarded the same way as the profile load: with no login, no request or progress happens.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }

        view.showProgress();

        // changeUserId is the logged-in user's own id, read from AccountUtil and sent as text.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "changeUserId", "" + AccountUtil.getInstance().getUserId()
        );

        ServiceUtil.createService(APIService.class)
                .user_getPartnerUserCentre(params)
                .enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        PartnerUserCentreVo result = response.body().getResult();
                        view.respUserCentre(result);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * bean is final so the anonymous callback can hand it back to respChangeUserType alongside the
     * server's ChangeUserTypeVo. This pairs the reply with the entry that was chosen.
     */
    public void user_changeUserType(final PartnerUserCentreVo.UserTypeListBean bean) {
        view.showProgress();

        // The entry's changeUserId and userType become the changeUserId and userOnlineType fields.
        // devType "2" matches the value loginOut sends.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "devType", "2",
                "changeUserId", bean.changeUserId + "",
                "userOnlineType", bean.userType + ""
        );

        ServiceUtil.createService(APIService.class)
                .user_changeUserType(params)
                .enqueue(new Callback<ApiResponseBody<ChangeUserTypeVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<ChangeUserTypeVo>> call, Response<ApiResponseBody<ChangeUserTypeVo>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        ChangeUserTypeVo result = response.body().getResult();
                        view.respChangeUserType(bean, result);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<ChangeUserTypeVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * Requests the server date with location "1" and shows no progress. Non-2xx replies and
     * transport failures are toasted.
     */
    public void getServeDate() {
        Map<String, String> params = Datas.paramsOf(
                "location", "1"
        );

        ServiceUtil.createService(APIService.class).getServeDate(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                ApiResponseBody body = response.body();
                body.getResult().toString();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
