/*
 * Runs two requests for the navigation activity, both skipped when no account is logged in. One is
 * a first-login check whose result goes to the activity; the other records a page-visit statistic,
 * whose reply is used only to toast a non-2xx status. Neither request reports a network failure to
 * the user.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.activity.NavigationActivity;
import com.telvivo.djlx.drive.model.IsFirstLoginVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigationActivityAppointer extends BaseAppointer<NavigationActivity> {

    public NavigationActivityAppointer(NavigationActivity view) {
        super(view);
    }

    /**
     * 判断是否第一次登陆APP
     */
    public void user_isFirstLogin() {
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        // The server is asked about the signed-in user's id, sent as a string under targetUserId.
        Map<String, String> map = Datas.paramsOf("targetUserId", AccountUtil.getInstance().getUserId() + "");
        ServiceUtil.createService(APIService.class).user_isFirstLogin(map).enqueue(new Callback<ApiResponseBody<IsFirstLoginVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<IsFirstLoginVo>> call, Response<ApiResponseBody<IsFirstLoginVo>> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The IsFirstLoginVo is unwrapped and the activity decides what to do with it.
                view.respFirstLogin(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<IsFirstLoginVo>> call, Throwable e) {

            }
        });
    }


    /**
     * 添加页面统计
     *
     */
    public void user_addStatisticPage() {
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        // Both channelType and pageType are fixed at "1" for this screen's visit record.
        Map<String, String> map = Datas.paramsOf("channelType", "1", "pageType", "1");
        ServiceUtil.createService(APIService.class).user_addStatisticPage(map).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                // A failed statistic call only clears progress; nothing is shown to the user.
                view.dismissProgress();
            }
        });
    }


}
