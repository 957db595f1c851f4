/*
 * Sends token-authenticated requests for the user's personal info and user-centre data for the
 * fragment given to the constructor, one cycle per request: parameters from Datas.paramsOf,
 * retrofitCallAdd, then enqueue. Both callbacks drop a cancelled call before touching anything,
 * otherwise they call retrofitCallRemove and clear the view's progress and loading state. Failures
 * only reset the view, non-2xx responses also toast the HTTP status message, and a successful
 * user-centre body is stored through UserDataUtils and then passed to respUserCentre.
 */
package com.telvivo.djlx.drive.ui.navigation;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.utils.UserDataUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviTab4_aAppointer extends BaseAppointer<NaviTab4_aFragment> {

    public NaviTab4_aAppointer(NaviTab4_aFragment fgmt) {
        super(fgmt);
    }

    public void user_getPersonInfo() {
        view.visibleLoading();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call1, Response<ApiResponseBody<UserInfoBean>> response) {
                // Checked before retrofitCallRemove so a cancelled call changes neither the call
                // bookkeeping nor the view.
                if (call1.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call1);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call1, Throwable t) {
                if (call1.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call1);
                view.dismissProgress();
                view.inVisibleAll();
            }
        });
    }


    public void user_getUserCentre() {
        // When no account is logged in, inVisibleAll is still called before returning, so the view
        // gets the same reset it would after a request even though none is sent.
        if (!AccountUtil.getInstance().hasLogin()) {
            view.inVisibleAll();
            return;
        }
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getUserCentre(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserCentreVo>> call1, Response<ApiResponseBody<UserCentreVo>> response) {
                if (call1.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call1);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // Storing before respUserCentre means anything the view reads from UserDataUtils
                // during that call is already current.
                UserDataUtils.setRecommendCode(response.body().getResult());
                view.respUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserCentreVo>> call1, Throwable t) {
                if (call1.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call1);
                view.dismissProgress();
                view.inVisibleAll();
            }
        });
    }

}
