/*
 * Runs four asynchronous Retrofit requests for the fragment: the participation fee for a type, the
 * submission of a partner application, whether the current account has already applied, and the
 * detail of one application. Each method shows a loading indicator on the view and builds a map of
 * string parameters. It then passes the call to retrofitCallAdd before enqueueing it. When the
 * call completes without being cancelled, the call is passed to retrofitCallRemove, the indicators
 * are hidden, and the result or an error message goes back to the view. Every callback uses the
 * view field inherited from BaseAppointer.
 */
package com.telvivo.djlx.drive.ui.copartner;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.JudgeIsApplyVo;
import com.telvivo.djlx.drive.model.bean.ParticipateFeeVo;
import com.telvivo.djlx.drive.model.bean.PartnerApplyBean;
import com.telvivo.djlx.drive.model.bean.PartnerApplyDetailVo;
import com.telvivo.djlx.drive.model.bean.PartnerApplyVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FranchiserApplyUpgradeAppointer extends BaseAppointer<FranchiserApplyUpgradeFragment> {
    public FranchiserApplyUpgradeAppointer(FranchiserApplyUpgradeFragment view) {
        super(view);
    }

    /**
     * Opens the progress dialog rather than visibleLoading, and its callbacks clear the loading
     * state with inVisibleLoading, whereas the other three requests use inVisibleAll.
     */
    public void getParticipateFee(int type) {
        view.showProgress();
        // Every parameter value is a String, so the int is concatenated onto an empty string; for
        // example, type 3 is sent as "3".
        Map<String, String> params = Datas.paramsOf("type", "" + type);
        final Call<ApiResponseBody<ParticipateFeeVo>> call = ServiceUtil.createService(APIService.class).getParticipateFee(params);
        // The call is added before enqueue and removed in both callbacks, so each call that
        // completes without being cancelled is added once and removed once.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<ParticipateFeeVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ParticipateFeeVo>> call, Response<ApiResponseBody<ParticipateFeeVo>> response) {
                // A cancelled call returns before retrofitCallRemove and before any view method
                // runs, so the view is not touched after cancellation.
                if (call.isCanceled()) {
                    return;
                }

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // A non-2xx HTTP status shows the status message as a plain toast, and
                // response.body() is read only after isSuccessful passes.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                ApiResponseBody<ParticipateFeeVo> body = response.body();
                // The payload is the getResult() of the ApiResponseBody envelope and is handed to
                // the fragment unchanged.
                view.respParticipateFee(body.getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ParticipateFeeVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // Network and conversion errors arrive in onFailure instead; ExceptionHandle maps
                // the Throwable to an ApiException, whose message is shown with the custom error
                // toast rather than the plain one.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * Submits the form held in partnerApplyBean; the bean cannot change applyType, channelType and
     * orderChannel because they are literal values here.
     */
    public void user_partnerApply(PartnerApplyBean partnerApplyBean) {
        view.showProgress();
        // The arguments alternate key then value, so each key must stay directly before its value;
        // totalPrice and type are turned into strings by concatenation.
        Map<String, String> params = Datas.paramsOf("address", partnerApplyBean.address,
                "applyType", "2",
                "channelType", "1",
                "city", partnerApplyBean.city,
                "companyName", partnerApplyBean.companyName,
                "district", partnerApplyBean.district,
                "email", partnerApplyBean.email,
                "orderChannel", "1",
                "name", partnerApplyBean.name,
                "phone", partnerApplyBean.phone,
                "province", partnerApplyBean.province,
                "remark", partnerApplyBean.remark,
                "street", partnerApplyBean.street,
                "totalPrice", "" + partnerApplyBean.totalPrice,
                "type", "" + partnerApplyBean.type
        );
        final Call<ApiResponseBody<PartnerApplyVo>> call = ServiceUtil.createService(APIService.class).user_partnerApply(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerApplyVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerApplyVo>> call, Response<ApiResponseBody<PartnerApplyVo>> response) {
                if (call.isCanceled()) {
                    return;
                }

                retrofitCallRemove(call);
                view.dismissProgress();
                // Here the progress dialog opened by showProgress is followed by inVisibleAll
                // rather than inVisibleLoading.
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                ApiResponseBody<PartnerApplyVo> body = response.body();
                view.respPartnerApply(body.getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerApplyVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * Sends only the current account's token from AccountUtil, and shows the page loading state
     * that inVisibleAll clears in both callbacks.
     */
    public void user_judgeIsApply() {
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        final Call<ApiResponseBody<JudgeIsApplyVo>> call = ServiceUtil.createService(APIService.class).user_judgeIsApply(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<JudgeIsApplyVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<JudgeIsApplyVo>> call, Response<ApiResponseBody<JudgeIsApplyVo>> response) {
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

                ApiResponseBody<JudgeIsApplyVo> body = response.body();
                // The JudgeIsApplyVo result goes to respJudgeIsApply; this method does not choose
                // which request comes next.
                view.respJudgeIsApply(body.getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<JudgeIsApplyVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * Loads one application by its id; of the four requests, only this one also switches the view
     * to its no-data state when it fails.
     */
    public void user_partnerApplyDetail(int partnerApplyId) {
        view.visibleLoading();
        // The id is sent in decimal string form, for example 42 as "42".
        Map<String, String> params = Datas.paramsOf("partnerApplyId", "" + partnerApplyId);
        final Call<ApiResponseBody<PartnerApplyDetailVo>> call = ServiceUtil.createService(APIService.class).user_partnerApplyDetail(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerApplyDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerApplyDetailVo>> call, Response<ApiResponseBody<PartnerApplyDetailVo>> response) {
                if (call.isCanceled()) {
                    return;
                }

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    // The no-data state is set before the toast, so an unsuccessful status leaves
                    // the page showing that state rather than stale content.
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }

                ApiResponseBody<PartnerApplyDetailVo> body = response.body();
                view.respPartnerApplyDetail(body.getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerApplyDetailVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // The no-data state is shown here as for an unsuccessful HTTP status.
                view.visibleNoData();

                // The same custom error toast as in the other requests follows the no-data state.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }
}
