/*
 * Loads partner info for the QR-code screen. user_getPartnerInfo shows the loading state, sends
 * the partner id as the partnerId parameter and tracks the call through the base class. It then
 * reports to the fragment through respPartnerInfo or the no-data state plus a toast.
 */
package com.telvivo.djlx.drive.ui.copartner;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.PartnerInfoVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnerQRcodeAppointer extends BaseAppointer<PartnerQRcodeFragment> {

    public PartnerQRcodeAppointer(PartnerQRcodeFragment view) {
        super(view);
    }


    public void user_getPartnerInfo(int id) {
        view.visibleLoading();

        // The int is sent as text, so an id of 0 (the fragment's default when no key_id extra
        // exists) is sent as "0".
        Map<String, String> params = Datas.paramsOf("partnerId", id + "");

        Call<ApiResponseBody<PartnerInfoVo>> bodyCall = ServiceUtil.createService(APIService.class).user_getPartnerInfo(params);
        // The call is registered before it is enqueued, and both callbacks remove it again unless
        // it was cancelled.
        retrofitCallAdd(bodyCall);
        bodyCall.enqueue(new Callback<ApiResponseBody<PartnerInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerInfoVo>> call, Response<ApiResponseBody<PartnerInfoVo>> response) {
                // Cancelled calls return at once without touching the view.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // On any HTTP response the loading state is hidden. The no-data state is shown
                // on an HTTP error and on failure.
                view.inVisibleAll();
                if (response.isSuccessful()) {
                    // On a successful HTTP status the result is passed on even when it is null;
                    // respPartnerInfo then closes the screen.
                    PartnerInfoVo vo = response.body().getResult();
                    view.respPartnerInfo(vo);
                } else {
                    view.visibleNoData();
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerInfoVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.visibleNoData();
                // The throwable is turned into an ApiException, whose message is shown as an error
                // toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


}
