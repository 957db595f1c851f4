/*
 * Loads one partner's details for the city fragment. user_getPartnerInfo sends the partner id
 * through the Retrofit APIService. Its callbacks first clear the progress and placeholder views.
 * They then toast the HTTP status message, hand the result to respPartnerInfo, or toast the
 * message ExceptionHandle derives from a transport failure.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.PartnerCityFragment;
import com.telvivo.djlx.drive.model.PartnerInfoVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnerCityAppointer extends BaseAppointer<PartnerCityFragment> {

    /**
     * The fragment passed in becomes the view that every callback below drives.
     */
    public PartnerCityAppointer(PartnerCityFragment view) {
        super(view);
    }

    /**
     * This method opens no loading state of its own, though both callbacks dismiss progress. The
     * id is sent as text, so 42 goes out as "42".
     */
    public void user_getPartnerInfo(int partnerId) {
        Map<String, String> params = Datas.paramsOf(
                "partnerId", "" + partnerId
        );

        ServiceUtil.createService(APIService.class)
                .user_getPartnerInfo(params)
                .enqueue(new Callback<ApiResponseBody<PartnerInfoVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<PartnerInfoVo>> call, Response<ApiResponseBody<PartnerInfoVo>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // isSuccessful is true only for HTTP 2xx. Any other reply ends here with
                        // the status message, and no data reaches the fragment.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respPartnerInfo(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<PartnerInfoVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

}
