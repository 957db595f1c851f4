/*
 * Carries out the requests behind SettingFragment: logout, the push-notification switch, personal
 * and user-centre info, switching the active user type, and a server date query. Each method
 * builds a parameter map from the current account token and, where needed, the device ID taken
 * from the fragment's context, then enqueues the call. The callbacks dismiss progress and show a
 * toast on a non-2xx status. Otherwise they pass the envelope's result to a matching resp method
 * on the fragment. Transport failures go through ExceptionHandle so the custom error toast shows a
 * converted message. The two profile loads return before showing progress when no account is
 * logged in.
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
import com.telvivo.djlx.drive.fragment.SettingFragment;
import com.telvivo.djlx.drive.model.ChangeUserTypeVo;
import com.telvivo.djlx.drive.model.UserCentreVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingAppointer extends BaseAppointer<SettingFragment> {

    public SettingAppointer(SettingFragment view) {
        super(view);
    }

    /**
     * 设置页登出
     */
    public void user_logout(){
        // The push-token flag is reset before the server call is made, so it stays false even if
        // the logout request later fails.
        AccountUtil.getInstance().setPushTokenHasUpdate(false);
        // All of the network work lives in the private loginOut, so this public entry point only
        // adds the flag reset.
        loginOut();
    }

    private void loginOut(){
        view.showProgress();
        // The device ID is read from the fragment's context at call time. type is fixed at "1" and
        // devType at "2".
        Map<String, String> params = Datas.paramsOf("dev_id", DeviceUtil.getDeviceID(view.getContext()),
                "token", AccountUtil.getInstance().getToken(),
                "type", "1",
                "devType", "2");
        ServiceUtil.createService(APIService.class).user_logout(params).enqueue(new Callback<ApiResponseBody>() {

            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // Only progress is dismissed here. The logout callbacks do not touch the loading
                // or state views.
                SettingAppointer.this.view.dismissProgress();

                if (!response.isSuccessful()) {
                    SettingAppointer.this.view.showToast(response.message());
                    return;
                }

                // Reached only after a 2xx status. An error status shows a toast and returns
                // above, so the fragment's logout handling does not run.
                SettingAppointer.this.view.respLogoutSuccess();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                SettingAppointer.this.view.dismissProgress();

                ApiException apiException = ExceptionHandle.handleException(t);
                // The converted message is shown, and respLogoutSuccess is not called.
                SettingAppointer.this.view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 设置页，接单提示
     * @param type 【 0 - 不开启推送 1-开启推送 】
     */
    public void user_editOpenPush(final int type){
        // type is sent as text, so 1 becomes "1". Per the method's own comment, 0 turns the push
        // off and 1 turns it on. dev_id accompanies the token.
        Map<String, String> params = Datas.paramsOf("dev_id", DeviceUtil.getDeviceID(view.getContext()),
                "token", AccountUtil.getInstance().getToken(),
                "isOpenPush", type + "");
        ServiceUtil.createService(APIService.class).user_editOpenPush(params).enqueue(new Callback<ApiResponseBody>() {

            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // dismissProgress is called on both paths even though this method shows no
                // progress on entry.
                SettingAppointer.this.view.dismissProgress();

                // A 2xx reply is not forwarded to the fragment. Only error statuses and failures
                // reach it.
                if (!response.isSuccessful()) {
                    SettingAppointer.this.view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                SettingAppointer.this.view.dismissProgress();

                ApiException apiException = ExceptionHandle.handleException(t);
                SettingAppointer.this.view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void user_getPersonInfo(){
        // 如果没有登录，不用去获取
        if(!AccountUtil.getInstance().hasLogin()){
            return;
        }

        // Progress is shown only after the login check, so the early return above leaves nothing
        // to clear.
        view.showProgress();
        // The token is the only parameter.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).user_getPersonInfo(params).enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                SettingAppointer.this.view.dismissProgress();
                // inVisibleAll runs on both paths, before the status check, so error replies also
                // reset the view state.
                SettingAppointer.this.view.inVisibleAll();

                if (!response.isSuccessful()) {
                    SettingAppointer.this.view.showToast(response.message());
                    return;
                }
                // The UserInfoBean inside the envelope goes to respPerson.
                SettingAppointer.this.view.respPerson(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                SettingAppointer.this.view.dismissProgress();
                SettingAppointer.this.view.inVisibleAll();

                ApiException apiException = ExceptionHandle.handleException(t);
                SettingAppointer.this.view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 个人中心->获取（用户)个人信息
     */
    public void user_getUserCentre(){
        // 如果没有登录，不用去获取
        if(!AccountUtil.getInstance().hasLogin()){
            return;
        }

        // Same ordering as user_getPersonInfo: login check first, then progress, then the request.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).user_getUserCentre(params).enqueue(new Callback<ApiResponseBody<UserCentreVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<UserCentreVo>> call, Response<ApiResponseBody<UserCentreVo>> response) {
                SettingAppointer.this.view.dismissProgress();
                // Runs on both paths before the status check, as in user_getPersonInfo.
                SettingAppointer.this.view.inVisibleAll();

                if (!response.isSuccessful()) {
                    SettingAppointer.this.view.showToast(response.message());
                    return;
                }
                // The UserCentreVo result goes to respUserCentre. That result is where the
                // UserTypeListBean entries passed to user_changeUserType are defined.
                SettingAppointer.this.view.respUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserCentreVo>> call, Throwable t) {
                SettingAppointer.this.view.dismissProgress();
                SettingAppointer.this.view.inVisibleAll();

                ApiException apiException = ExceptionHandle.handleException(t);
                SettingAppointer.this.view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    public void user_changeUserType(final UserCentreVo.UserTypeListBean userTypeListBean){
        // Unlike the profile loads, this method has no login check before showing progress.
        view.showProgress();
        // changeUserId and userType are converted with + "", so a userType of 3 becomes "3". The
        // userType is sent under the key userOnlineType. devType is fixed at "2", as in logout.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "devType", "2",
                "changeUserId",userTypeListBean.changeUserId + "",
                "userOnlineType",userTypeListBean.userType + "");
        // The bean is declared final so the anonymous callback can hand that same entry back when
        // the reply arrives.
        ServiceUtil.createService(APIService.class).user_changeUserType(params).enqueue(new Callback<ApiResponseBody<ChangeUserTypeVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<ChangeUserTypeVo>> call, Response<ApiResponseBody<ChangeUserTypeVo>> response) {
                SettingAppointer.this.view.dismissProgress();
                SettingAppointer.this.view.inVisibleAll();

                if (!response.isSuccessful()) {
                    SettingAppointer.this.view.showToast(response.message());
                    return;
                }

                // The server's ChangeUserTypeVo is taken from the envelope.
                ChangeUserTypeVo changeUserTypeVo = response.body().getResult();
                // The requested entry and the server's reply are delivered together, so the
                // fragment knows which entry the result belongs to.
                SettingAppointer.this.view.respChangeUserType(userTypeListBean,changeUserTypeVo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ChangeUserTypeVo>> call, Throwable t) {
                SettingAppointer.this.view.dismissProgress();
                SettingAppointer.this.view.inVisibleAll();

                ApiException apiException = ExceptionHandle.handleException(t);
                SettingAppointer.this.view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    public void getServeDate(){
        // location is fixed at "1" and no token is sent. No progress or loading calls are made
        // around this request.
        Map<String, String> params = Datas.paramsOf("location","1");
        ServiceUtil.createService(APIService.class).getServeDate(params).enqueue(new Callback<ApiResponseBody>() {

            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // A 2xx reply is not read or forwarded. Only an error status shows a toast.
                if (!response.isSuccessful()) {
                    SettingAppointer.this.view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                ApiException apiException = ExceptionHandle.handleException(t);
                // A failure still goes through ExceptionHandle before the message is shown.
                SettingAppointer.this.view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

}
