/*
 * Sends a request that adds a name and account pair for the signed-in user, and tells
 * CashAddFragment how it went. The call is passed to retrofitCallAdd and enqueued. A canceled call
 * is ignored in both callbacks; any other outcome releases the call, hides progress and the full
 * overlay, and then shows one of three things: the server message followed by
 * respAddAliPayAccount, the HTTP status message, or the ExceptionHandle message.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.CashAddFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashAddAppointer extends BaseAppointer<CashAddFragment> {

    public CashAddAppointer(CashAddFragment view) {
        super(view);
    }

    public void user_addAliPayAccount( String name, String account) {
        view.showProgress();
        // The session token travels as a form field read from the AccountUtil singleton, not
        // through createService, so it is whatever AccountUtil holds when the method runs.
        Map<String, String> param = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "name", name,
                "account", account);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addAliPayAccount(param);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // On a 2xx response the server's own message is shown before the fragment is told
                // the account was added.
                view.showToast(response.body().getMessage());
                view.respAddAliPayAccount();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    public void dic_bank_list() {
    }
}
