/*
 * Sends a pay request for an order from PayTypeActivity and hands back the payment data the server
 * answers with. user_payOrder shows progress, sends orderId, orderNo, payWay and type as strings,
 * and on a 2xx status passes the result to respPayOrder. An HTTP error and a transport failure
 * both show a toast and then call payFail, so the activity learns of either failure through that
 * one method.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.UserPayOrderVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.activity.PayTypeActivity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayTypeAppointer extends BaseAppointer<PayTypeActivity> {
    public PayTypeAppointer(PayTypeActivity sView) {
        super(sView);
    }

    public void user_payOrder(int orderId, String orderNo, int payWay, int type) {
        view.showProgress();
        // The three numbers are turned into decimal text, while orderNo is passed as given.
        Map<String, String> params = Datas.paramsOf("orderId", orderId+"", "orderNo", orderNo, "payWay", payWay+"", "type", type+"");
        Call<ApiResponseBody<UserPayOrderVo>> call = ServiceUtil.createService(APIService.class).user_payOrder(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserPayOrderVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserPayOrderVo>> call, Response<ApiResponseBody<UserPayOrderVo>> response) {
                // A cancelled call ends here without payFail, so the activity is told nothing
                // about it.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.payFail();
                    return;
                }
                view.respPayOrder(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserPayOrderVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                ApiException responeThrowable = ExceptionHandle.handleException(t);
                // Unlike the order list screens, the converted message uses the plain showToast,
                // followed by payFail.
                view.showToast(responeThrowable.getMessage());
                view.payFail();
            }
        });
    }
}
