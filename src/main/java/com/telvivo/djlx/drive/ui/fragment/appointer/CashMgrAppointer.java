/*
 * Fetches the data behind the cash management screen: the third-party login list, the cash-out
 * totals and the Alipay account list, and it deletes an Alipay account. Every method builds a
 * string parameter map, creates a Retrofit call from APIService and registers it with
 * retrofitCallAdd before enqueuing it. Each callback unregisters the call with retrofitCallRemove,
 * clears the fragment's progress and loading state, and then passes either the parsed result or an
 * error message back to the CashMgrFragment. A cancelled call is ignored in both callbacks. Only
 * the delete method checks login first and shows a progress dialog.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.CashOutInfoVo;
import com.telvivo.djlx.drive.model.bean.PayAccountVo;
import com.telvivo.djlx.drive.model.bean.ThreeLgnVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.CashMgrFragment;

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
     * Sends only the "method" parameter and passes the result list to respThreeList exactly as
     * received, so a null result reaches the view as null.
     */
    public void user_findThreeList() {
        Map<String, String> params = Datas.paramsOf("method", "app_interest");
        Call<ApiResponseBody<List<ThreeLgnVo>>> call = ServiceUtil.createService(APIService.class).user_findThreeList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<ThreeLgnVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<ThreeLgnVo>>> call, Response<ApiResponseBody<List<ThreeLgnVo>>> response) {
                // A cancelled call returns here, before retrofitCallRemove and before any view
                // call, so nothing touches the view once the request has been cancelled.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                // These three view calls come before the success check, so the loading state is
                // cleared whether the toast path or the data path follows.
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    // A non-2xx HTTP status shows Retrofit's status message and skips the data
                    // callback.
                    view.showToast(response.message());
                    return;
                }
                view.respThreeList(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<ThreeLgnVo>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // ExceptionHandle turns the raw Throwable into an ApiException, and only its
                // message is shown to the user.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }
    /**
     * 用户总金额信息
     */
    public void user_getCashOutInfo() {
        // Uses the same single parameter as user_findThreeList and hands the CashOutInfoVo to
        // respCashoutInfo unchanged.
        Map<String, String> params = Datas.paramsOf("method", "app_interest");
        Call<ApiResponseBody<CashOutInfoVo>> call = ServiceUtil.createService(APIService.class).user_getCashOutInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<CashOutInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CashOutInfoVo>> call, Response<ApiResponseBody<CashOutInfoVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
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
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 获取支付宝账户列表
     * @param addVo  添加支付宝的信息
     */
    public void user_findAliPayAccountList(final PayAccountVo addVo) {
        // addVo is never sent to the server; the callback only uses it to prepend a local entry to
        // the returned list.
        Map<String, String> params = Datas.paramsOf("method", "app_interest");
        Call<ApiResponseBody<List<PayAccountVo>>> call = ServiceUtil.createService(APIService.class).user_findAliPayAccountList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<PayAccountVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<PayAccountVo>>> call, Response<ApiResponseBody<List<PayAccountVo>>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                List<PayAccountVo> list = response.body().getResult();
                // A missing result becomes an empty mutable list, so the insert below and the view
                // never receive null.
                if (list == null){
                    list = new ArrayList<>();
                }
                // Inserting at index 0 puts the new account first. For example, a server list [A,
                // B] with addVo X gives [X, A, B]. A null addVo leaves the list as returned, and a
                // null server result with a null addVo gives an empty list.
                if (addVo != null){
                    list.add(0, addVo);
                }
                view.respPayAccountList(list);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<PayAccountVo>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 删除支付宝账号信息
     * @param posi 要删除项的位置
     * @param accountId 要删除的账号的id
     */
    public void user_deleteAliPayAccount(final int posi, int accountId) {
        // A logged-out user is sent to the login page and the method returns here, so no request
        // is made and no progress dialog is opened.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // Opened here and closed by dismissProgress in both callbacks. A cancelled call skips both
        // callbacks, so it does not close the dialog.
        view.showProgress();
        // The int id is sent as a string built by concatenation, e.g. 42 becomes "42". posi is not
        // sent to the server.
        Map<String, String> params = Datas.paramsOf("accountId", "" + accountId);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_deleteAliPayAccount(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // posi is captured by the anonymous callback (hence final) and returned unchanged,
                // so the view learns which list position was deleted.
                view.respDeleteAliPayAccount(posi);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

}
