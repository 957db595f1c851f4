/*
 * Drives CashMgrFragment with four asynchronous Retrofit requests: the list of ThreeLgnVo entries,
 * the cash-out info, the saved account list and the deletion of one account. Each request builds a
 * flat string map and enqueues the call. In both callbacks it dismisses the progress indicator and
 * hides the loading and status layers, then either toasts an error or hands the result to a
 * matching resp method on the fragment. Only user_deleteAliPayAccount checks login and calls
 * showProgress itself; the three fetches do not call showProgress.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.fragment.CashMgrFragment;
import com.telvivo.djlx.drive.model.CashOutInfoVo;
import com.telvivo.djlx.drive.model.PayAccountVo;
import com.telvivo.djlx.drive.model.ThreeLgnVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashMgrAppointer extends BaseAppointer<CashMgrFragment> {
    public CashMgrAppointer(CashMgrFragment view) {
        super(view);
    }
    /**
     * Sends only method=app_interest; on an HTTP 2xx reply the result list is passed unchanged to
     * respThreeList.
     */
    public void user_findThreeList() {
        Map<String, String> params = Datas.paramsOf("method", "app_interest");
        Call<ApiResponseBody<List<ThreeLgnVo>>> call = ServiceUtil.createService(APIService.class).user_findThreeList(params);
        call.enqueue(new Callback<ApiResponseBody<List<ThreeLgnVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<ThreeLgnVo>>> call, Response<ApiResponseBody<List<ThreeLgnVo>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // On a non-2xx status the HTTP reason phrase is toasted and the fragment gets no
                // data callback.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respThreeList(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<ThreeLgnVo>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Uses the same fixed method=app_interest map as the list fetches, and the CashOutInfoVo
     * result is forwarded to respCashoutInfo without checks.
     */
    public void user_getCashOutInfo() {
        Map<String, String> params = Datas.paramsOf("method", "app_interest");
        Call<ApiResponseBody<CashOutInfoVo>> call = ServiceUtil.createService(APIService.class).user_getCashOutInfo(params);
        call.enqueue(new Callback<ApiResponseBody<CashOutInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CashOutInfoVo>> call, Response<ApiResponseBody<CashOutInfoVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respCashoutInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CashOutInfoVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * payAccountVo is final so that the anonymous callback can still read it after the request
     * completes; it may be null.
     */
    public void user_findAliPayAccountList(final PayAccountVo payAccountVo) {
        Map<String, String> params = Datas.paramsOf("method", "app_interest");
        Call<ApiResponseBody<List<PayAccountVo>>> call = ServiceUtil.createService(APIService.class).user_findAliPayAccountList(params);
        call.enqueue(new Callback<ApiResponseBody<List<PayAccountVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<PayAccountVo>>> call, Response<ApiResponseBody<List<PayAccountVo>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                List<PayAccountVo> result = response.body().getResult();
                // A missing list is replaced with an empty one, so the prepend below and the
                // fragment never get null. For example, a null result with a given account P
                // yields [P], and with no account it yields [].
                if (result == null) {
                    result = new ArrayList<>();
                }
                // The given account, if any, goes first in the list.
                if (payAccountVo != null) {
                    // Inserting at index 0 shifts the server entries down, e.g. server [A, B] with
                    // P gives [P, A, B].
                    result.add(0, payAccountVo);
                }
                view.respPayAccountList(result);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<PayAccountVo>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * position is the row index handed back untouched to respDeleteAliPayAccount on success; only
     * id is sent to the server.
     */
    public void user_deleteAliPayAccount(final int position, int id) {
        // Without a login the login page is opened and the method returns before showing progress
        // or sending anything.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // The int id is turned into text by string concatenation, e.g. 42 becomes "42", because
        // the params map holds only strings.
        Map<String, String> params = Datas.paramsOf("accountId", "" + id);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_deleteAliPayAccount(params);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respDeleteAliPayAccount(position);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
