/*
 * Loads the profile data for a personal page through three requests. One gets the person's info,
 * one gets the user centre, and one gets the partner user centre, each with the stored token. Each
 * success passes its result to a matching view method: respPerson, respUserCentre or
 * respPartnerUserCentre. The first two show the loading state up front and the no-data state on
 * failure. The partner request is skipped entirely when no one is logged in, and its failure only
 * shows a message.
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
import com.telvivo.djlx.drive.fragment.MineQRcodeFragment;
import com.telvivo.djlx.drive.model.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.UserCentreVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineQRcodeAppointer extends BaseAppointer<MineQRcodeFragment> {

    public MineQRcodeAppointer(MineQRcodeFragment view) {
        super(view);
    }

    /**
     * 获取个人信息
     */
    public void user_getPersonInfo() {
        // The loading state is cleared by inVisibleAll in both callbacks.
        view.visibleLoading();

        Map<String, String> params = Datas.paramsOf("token", AccountUtil. getInstance().getToken());

        ServiceUtil.createService(APIService.class)
                .user_getPersonInfo(params)
                .enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // A non-2xx status shows the message and returns without calling
                        // respPerson, and the no-data state is not shown.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // The UserInfoBean result is passed to the fragment unchanged.
                        view.respPerson(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // The no-data placeholder is shown before the error toast, and respPerson
                        // is not called.
                        view.visibleNoData();

                        ApiException apiException = ExceptionHandle.handleException( t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }


    /**
     * 会员 个人中心
     */
    public void user_getUserCentre() {
        // This follows the same pattern as user_getPersonInfo, but it uses the user centre
        // endpoint and result type.
        view.visibleLoading();

        Map<String, String> params = Datas.paramsOf("token", AccountUtil. getInstance().getToken());

        ServiceUtil.createService(APIService.class)
                .user_getUserCentre(params)
                .enqueue(new Callback<ApiResponseBody<UserCentreVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UserCentreVo>> call, Response<ApiResponseBody<UserCentreVo>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // The UserCentreVo result goes to respUserCentre unchanged.
                        view.respUserCentre(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserCentreVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // On failure the no-data state is shown together with the handled error
                        // message.
                        view.visibleNoData();

                        ApiException apiException = ExceptionHandle.handleException( t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     *( 合伙人专属)会员 个人中心
     */
    public void user_getPartnerUserCentre() {
        //未登录时不请求
        if (!AccountUtil.getInstance().hasLogin()) {
            // Returning here also skips every view call, so the view's state stays as it was.
            return;
        }

        // changeUserId is filled with the logged-in user's own id from AccountUtil, sent as
        // decimal text.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil. getInstance().getToken(),
                "changeUserId", AccountUtil.getInstance().getUserId() + "");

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

                        // The PartnerUserCentreVo result goes to respPartnerUserCentre unchanged.
                        view.respPartnerUserCentre(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable t) {
                        view.dismissProgress();
                        // Unlike the other two requests, a failure here only shows the message and
                        // does not switch to the no-data state.
                        view.inVisibleAll();

                        ApiException apiException = ExceptionHandle.handleException( t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }
}
