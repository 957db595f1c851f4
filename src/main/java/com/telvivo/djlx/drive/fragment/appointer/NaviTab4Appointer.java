/*
 * Fetches data for the fourth navigation tab's fragment: the user's profile and the user-centre
 * summary. Both requests send the stored account token through the shared APIService in
 * asynchronous Retrofit calls. Every callback dismisses progress and calls inVisibleAll on the
 * fragment held in the inherited view field. Only a non-2xx status produces a toast; network
 * failures show nothing.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.NaviTab4Fragment;
import com.telvivo.djlx.drive.model.UserCentreVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviTab4Appointer extends BaseAppointer<NaviTab4Fragment> {
    public NaviTab4Appointer(NaviTab4Fragment view) {
        super(view);
    }

    public void user_getPersonInfo() {
        // The loading view is shown only for this profile request, not for the user-centre one.
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).user_getPersonInfo(params).enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

            }

            // Failure hides indicators but shows no error message.
            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
            }
        });
    }

    public void user_getUserCentre() {
        // Without a signed-in user the method returns at once, so no request is made and the
        // fragment's view state stays as it was.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        // The token is read from AccountUtil after the login check passes.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).user_getUserCentre(params).enqueue(new Callback<ApiResponseBody<UserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserCentreVo>> call, Response<ApiResponseBody<UserCentreVo>> response) {
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The user-centre result is passed unchecked to respUserCentre.
                view.respUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserCentreVo>> call, Throwable t) {
                // A failed call only clears indicators; no toast is shown.
                view.dismissProgress();
                view.inVisibleAll();
            }
        });
    }
}
