/*
 * Loads the partner user-centre data for the logged-in account and hands it to the publish blur
 * page. The request runs only when a user is logged in, and it sends the token plus the user's own
 * id. The Retrofit call is registered with the base appointer while it runs. Each callback first
 * drops a canceled call, then unregisters it, dismisses the progress view, and either shows a
 * toast or passes the result to respUserCentre.
 */
package com.telvivo.djlx.drive.ui.publish;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发布动态 消息 游记 模糊页
 */

public class PublishBlurAppointer extends BaseAppointer<PublishBlurActivity> {

    public PublishBlurAppointer(PublishBlurActivity view) {
        super(view);
    }

    /**
     * 用户中心 合作者
     */
    public void user_getPartnerUserCentre() {
        // With no logged-in user the method returns before touching the view, so respUserCentre is
        // not called and dismissProgress does not run.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }

        // The current user's own id is sent as changeUserId, so the data asked for is the
        // logged-in account's. Concatenating "" turns the id into a String for the map.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken()
                , "changeUserId", AccountUtil.getInstance().getUserId() + "");

        Call<ApiResponseBody<PartnerUserCentreVo>> call = ServiceUtil.createService(APIService.class)
                .user_getPartnerUserCentre(map);
        // Registered here, and removed again in whichever callback handles the response.
        retrofitCallAdd(call);

        call.enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                // A canceled call returns before any view method runs, so a view that is gone or
                // closing is not touched.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Only HTTP success is checked here, and the body's result is passed on as it is.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // ExceptionHandle turns the raw Throwable into an ApiException whose message is
                // shown to the user.
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToast(apiException.getMessage());
            }
        });
    }

}
