/*
 * Presenter-style helper for CashAddFragment: user_addAliPayAccount posts the user's token, a name
 * and an account to the server through an asynchronous Retrofit call and reports the outcome to
 * the fragment held in view. Each callback first clears the progress indicator and the fragment's
 * status layers, then shows a message, so neither path leaves the indicator running.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.CashAddFragment;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashAddAppointer extends BaseAppointer<CashAddFragment> {
    public CashAddAppointer(CashAddFragment view) {
        super(view);
    }

    // Only shows the progress indicator; no request is sent.
    public void dic_bank_list(){
        view.showProgress();
    }

    public void user_addAliPayAccount(String name, String aliPayAccount){
        view.showProgress();
        // The token is read from the shared AccountUtil singleton at call time and sent with name
        // and account as a flat map of strings under the keys token, name and account.
        Map<String, String> paramsMap = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "name", name, "account", aliPayAccount);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addAliPayAccount(paramsMap);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleAll();
                // isSuccessful holds only for HTTP 2xx codes; for any other code the HTTP reason
                // phrase is toasted and respAddAliPayAccount is not called.
                if (!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                view.showToast(response.body().getMessage());
                view.respAddAliPayAccount();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                // Network or parsing failures are turned by ExceptionHandle into an ApiException
                // whose message is shown with the error-styled toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
