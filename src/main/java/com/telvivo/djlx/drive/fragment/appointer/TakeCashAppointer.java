/*
 * Presenter for a cash-out screen. Each of the four request methods sends one asynchronous
 * Retrofit call through APIService and reports the outcome to the TakeCashFragment held in the
 * inherited view field. Every callback first calls dismissProgress, inVisibleLoading and
 * inVisibleAll. It then either shows a toast, for a non-2xx status or a transport failure, or
 * passes the result to a resp* method on the fragment. user_getCashOutInfo, user_findThreeList and
 * user_findAliPayAccountList are lookups that send the same single parameter, while user_cash
 * submits the withdrawal. The class declares no fields of its own, so the calls may be issued in
 * any order.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.TakeCashFragment;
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

public class TakeCashAppointer extends BaseAppointer<TakeCashFragment> {

    /**
     * Hands the fragment to BaseAppointer; the callbacks below reach it as view.
     */
    public TakeCashAppointer(TakeCashFragment view) {
        super(view);
    }

    /**
     * Submits a withdrawal of fee by cashWay. cashWay is sent as its decimal string, so 2 becomes
     * "2", and fee is forwarded as given. On success respCash receives the caller's original name
     * and account, not the blanks sent for cashWay 1.
     */
    public void user_cash(final int cashWay, final String fee, final String name, String account) {
        view.showProgress();
        // cashWay 1 sends neither name nor account
        Map<String, String> params = Datas.paramsOf("cashWay", cashWay + "",
                "fee", fee,
                "name", cashWay == 1 ? "" : name,
                "account", cashWay == 1 ? "" : account);
        // enqueue runs the call asynchronously, so this method returns at once. The progress shown
        // above stays until one of the two callbacks dismisses it.
        ServiceUtil.createService(APIService.class)
                .user_cash(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        // Overlays are cleared before the status check, so every outcome leaves
                        // the view out of its loading state.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // isSuccessful holds only for HTTP 200-299. Any other status shows the
                        // status message and returns without calling respCash.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respCash(cashWay, name, account, fee);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        // Transport or conversion failures arrive here. ExceptionHandle turns the
                        // throwable into an ApiException, and its message goes to
                        // showToastCustomWrong.
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * Fetches the cash-out info with the single parameter method=app_interest and passes the
     * result object from the body to respCashoutInfo.
     */
    public void user_getCashOutInfo() {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("method", "app_interest");
        ServiceUtil.createService(APIService.class)
                .user_getCashOutInfo(params)
                .enqueue(new Callback<ApiResponseBody<CashOutInfoVo>>() {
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
     * Same request shape as user_getCashOutInfo, but the ThreeLgnVo list is passed to
     * respThreeList unchanged.
     */
    public void user_findThreeList() {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("method", "app_interest");
        ServiceUtil.createService(APIService.class)
                .user_findThreeList(params)
                .enqueue(new Callback<ApiResponseBody<List<ThreeLgnVo>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<ThreeLgnVo>>> call, Response<ApiResponseBody<List<ThreeLgnVo>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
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
     * Loads the account list with method=app_interest and, if vo is non-null, inserts it at index
     * 0 before handing the list to the fragment.
     */
    public void user_findAliPayAccountList(PayAccountVo vo) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("method", "app_interest");
        ServiceUtil.createService(APIService.class)
                .user_findAliPayAccountList(params)
                .enqueue(new Callback<ApiResponseBody<List<PayAccountVo>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PayAccountVo>>> call, Response<ApiResponseBody<List<PayAccountVo>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        List<PayAccountVo> list = response.body().getResult();
                        // A null result becomes an empty list, so respPayAccountList always gets a
                        // list. For example, a null result with vo X yields [X], and a null result
                        // with no vo yields [].
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // vo shifts the server entries back by one, so [A, B] with vo X becomes
                        // [X, A, B]. vo is not compared with the entries, so an equal account
                        // returned by the server appears twice.
                        if (vo != null) {
                            list.add(0, vo);
                        }
                        view.respPayAccountList(list);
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


}
