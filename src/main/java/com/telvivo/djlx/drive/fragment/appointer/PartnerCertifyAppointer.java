/*
 * Fetches partner details and the current user's profile for PartnerCertifyFragment using
 * asynchronous Retrofit calls, and sends the results or errors back to the fragment. Both methods
 * clear the page's progress and content states when the reply arrives.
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
import com.telvivo.djlx.drive.fragment.PartnerCertifyFragment;
import com.telvivo.djlx.drive.model.PartnerInfoVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnerCertifyAppointer extends BaseAppointer<PartnerCertifyFragment> {
    public PartnerCertifyAppointer(PartnerCertifyFragment view) {
        super(view);
    }

    // 获取合作伙伴详情
    public void user_getPartnerInfo(int partnerId) {
        // No loading state is shown when this request starts, but the callbacks still dismiss
        // progress and hide all content.
        Map<String, String> map = Datas.paramsOf("partnerId", "" + partnerId);
        APIService service = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody<PartnerInfoVo>> call = service.user_getPartnerInfo(map);

        call.enqueue(new Callback<ApiResponseBody<PartnerInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerInfoVo>> call, Response<ApiResponseBody<PartnerInfoVo>> response) {
                view.dismissProgress();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                ApiResponseBody<PartnerInfoVo> result = response.body();
                // The unwrapped PartnerInfoVo goes straight to respPartnerInfo; nothing here
                // checks the body for null.
                view.respPartnerInfo(result.getResult());

            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerInfoVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                // A failed partner request leaves the page in its no-data state and shows a toast.
                view.visibleNoData();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    //  获取个人信息
    public void user_getPersonInfo() {
        // Shows the loading state and sends only the current token.
        view.visibleLoading();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        APIService service = ServiceUtil.createService(APIService.class);
        Call<ApiResponseBody<UserInfoBean>> call = service.user_getPersonInfo(map);

        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                view.dismissProgress();
                view.inVisibleAll();

                // Only a non-2xx reply shows a message; on a 2xx reply the callback ends after
                // hiding the states above, and the user info is not passed to the fragment.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                }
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

}
