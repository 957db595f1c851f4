/*
 * Loads one partner's details for the QR code fragment. user_getPartnerInfo shows the loading view
 * and sends the partner id as text to APIService. The callbacks dismiss progress, then hand the
 * result to respPartnerInfo or report the problem as a toast.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.PartnerQRcodeFragment;
import com.telvivo.djlx.drive.model.PartnerInfoVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnerQRcodeAppointer extends BaseAppointer<PartnerQRcodeFragment> {

    public PartnerQRcodeAppointer(PartnerQRcodeFragment view) {
        super(view);
    }

    /**
     * The id goes out as decimal text, so 7 becomes "7".
     */
    public void user_getPartnerInfo(int partnerId) {
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf(
                "partnerId", "" + partnerId
        );

        ServiceUtil.createService(APIService.class)
                .user_getPartnerInfo(params)
                .enqueue(new Callback<ApiResponseBody<PartnerInfoVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<PartnerInfoVo>> call, Response<ApiResponseBody<PartnerInfoVo>> response) {
                        view.dismissProgress();
                        // Both 2xx and non-2xx replies clear all placeholder views. A non-2xx
                        // reply then only toasts the status message.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respPartnerInfo(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<PartnerInfoVo>> call, Throwable t) {
                        view.dismissProgress();
                        // A transport failure switches to the no-data view instead of clearing the
                        // views. It then toasts the message ExceptionHandle derives.
                        view.visibleNoData();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

}
