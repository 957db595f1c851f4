/*
 * Fetches the platform hotline number for MainActivity and saves it in AccountUtil.
 * getPlatformHotline sends location "1" and registers the call; both callbacks ignore cancelled
 * calls and unregister the rest. Only a non-null result on HTTP 2xx is stored, and every failure
 * is silent with no view update.
 */
package com.telvivo.djlx.drive.ui.main;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainAppointer extends BaseAppointer<MainActivity> {

    public MainAppointer(MainActivity view) {
        super(view);
    }

    /**
     * Called from MainActivity.changeWanLan during onNextPage.
     */
    public void getPlatformHotline() {
        Map<String, String> paramsMap = Datas.paramsOf("location", "1");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).getPlatformHotline(paramsMap);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                // Non-2xx responses are dropped quietly, leaving any previously stored hotline
                // unchanged.
                if (!response.isSuccessful()) {
                    return;
                }
                // The response body is untyped, so the result is a plain Object; its toString
                // becomes the stored number, and null leaves the old value.
                Object result = response.body().getResult();
                if (result == null) {
                    return;
                }
                String phoneHotLie = result.toString();
                AccountUtil.getInstance().setPhoneHotLine(phoneHotLie);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                // The mapped exception is discarded; the user sees no message when the request
                // fails.
                ExceptionHandle.handleException(t);
            }
        });
    }
}
