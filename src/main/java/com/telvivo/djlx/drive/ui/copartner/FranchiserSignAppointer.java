/*
 * Sends five backend requests for the franchise sign-up screen, each asynchronously through a
 * Retrofit service, and reports back to the FranchiserSignFragment held as view. Every method
 * follows the same sequence: show a loading indicator, build a string-only parameter map, pass the
 * call to retrofitCallAdd, enqueue it, and in either callback return at once if the call was
 * canceled. Otherwise the callback calls retrofitCallRemove, hides the indicators and either hands
 * the result to a resp method on the view or shows a toast. No fields are declared here; the view
 * and the call registration come from BaseAppointer.
 */
package com.telvivo.djlx.drive.ui.copartner;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.bean.ParticipateFeeVo;
import com.telvivo.djlx.drive.model.bean.PartnerApplyBean;
import com.telvivo.djlx.drive.model.bean.PartnerApplyDetailVo;
import com.telvivo.djlx.drive.model.bean.PartnerApplyVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds BaseAppointer to FranchiserSignFragment, so view offers the fragment's loading, toast and
 * resp methods used below.
 */
public class FranchiserSignAppointer extends BaseAppointer<FranchiserSignFragment> {


    /**
     * The fragment goes straight to BaseAppointer; no other setup happens here.
     */
    public FranchiserSignAppointer(FranchiserSignFragment view) {
        super(view);
    }


    /**
     * 合伙人申请详情
     */
    public void user_partnerApplyDetail(int partnerApplyId) {
        // Unlike the other requests, this one starts with visibleLoading rather than showProgress,
        // yet its callbacks still call dismissProgress and inVisibleAll to clear both kinds of
        // indicator.
        view.visibleLoading();
        // The id becomes text by string concatenation, so an id of 42 is sent as "42" under the
        // key partnerApplyId.
        Map<String, String> params = Datas.paramsOf("partnerApplyId", "" + partnerApplyId);
        Call<ApiResponseBody<PartnerApplyDetailVo>> call = ServiceUtil.createService(APIService.class).user_partnerApplyDetail(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerApplyDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerApplyDetailVo>> call, Response<ApiResponseBody<PartnerApplyDetailVo>> response) {
                // A canceled call returns before anything else, so the view is not touched and
                // retrofitCallRemove is not called for it.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // isSuccessful covers only HTTP status codes 200 to 299. For any other code the
                // screen switches to its no-data state, the HTTP status message is shown, and
                // respPartnerApplyDetail is not called.
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                // Only the result field of the response envelope is passed on to the view.
                view.respPartnerApplyDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerApplyDetailVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // Network or conversion failures also leave the screen in its no-data state,
                // matching the unsuccessful-status branch above.
                view.visibleNoData();
                // ExceptionHandle turns the throwable into an ApiException. Only that exception's
                // message reaches the user, through the custom error toast rather than showToast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 获取申请费用提示信息
     */
    public void getParticipateFee(int type) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("type", "" + type);
        Call<ApiResponseBody<ParticipateFeeVo>> call = ServiceUtil.createService(APIService.class).getParticipateFee(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<ParticipateFeeVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ParticipateFeeVo>> call, Response<ApiResponseBody<ParticipateFeeVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Only the loading state is hidden here, whereas the detail and apply requests
                // hide everything with inVisibleAll. An unsuccessful fee response shows a toast
                // but sets no no-data state.
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The fee result goes to respParticipateFee only when the HTTP status is
                // successful.
                view.respParticipateFee(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ParticipateFeeVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * Submits a partner application built from the fields of applyBean. On success the view is
     * only told through respPartnerApply; the PartnerApplyVo result is not read.
     */
    public void user_partnerApply(PartnerApplyBean applyBean) {
        view.showProgress();
        // Arguments alternate key and value. The bean's string fields go in unchanged, while
        // totalPrice, payWay and type are converted by concatenation, so a payWay of 2 becomes
        // "2". orderChannel is always sent as "1", whatever the bean holds.
        Map<String, String> params = Datas.paramsOf(
                "address", applyBean.address,
                "city", applyBean.city,
                "companyName", applyBean.companyName,
                "createTime", applyBean.createTime,
                "district", applyBean.district,
                "email", applyBean.email,
                "name", applyBean.name,
                "phone", applyBean.phone,
                "province", applyBean.province,
                "remark", applyBean.remark,
                "street", applyBean.street,
                "totalPrice", "" + applyBean.totalPrice,
                "payWay", "" + applyBean.payWay,
                "orderChannel", "" + 1,
                "type", "" + applyBean.type
        );
        Call<ApiResponseBody<PartnerApplyVo>> call = ServiceUtil.createService(APIService.class).user_partnerApply(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerApplyVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerApplyVo>> call, Response<ApiResponseBody<PartnerApplyVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Both callbacks hide all view states here, unlike getParticipateFee and
                // getBaseInfo, which hide only the loading state.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respPartnerApply();
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerApplyVo>> call, Throwable t) {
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

    /**
     * Fetches base information for the given type and passes the result to respBaseInfo. Its flow
     * matches getParticipateFee step for step and differs only in the endpoint and the view method
     * called.
     */
    public void getBaseInfo(int type) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("type", "" + type);
        Call<ApiResponseBody<BaseInfoVo>> call = ServiceUtil.createService(APIService.class).getBaseInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<BaseInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVo>> call, Response<ApiResponseBody<BaseInfoVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respBaseInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Cancels a partner application. The userId argument is sent under the key partnerId, so a
     * call with partnerApplyId 7 and userId 31 sends partnerApplyId "7" and partnerId "31".
     */
    public void user_cancelPartner(int partnerApplyId, int userId) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("partnerApplyId", "" + partnerApplyId, "partnerId", "" + userId);
        // The response envelope is used without a type argument, since only success or failure
        // matters here.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_cancelPartner(params);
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
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Nothing from the body is read; respCancelPartner only signals that the request
                // got a successful HTTP status.
                view.respCancelPartner();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException apiException = ExceptionHandle.handleException(t);
                // As in the other methods, a failure reaches the user only through
                // showToastCustomWrong, so respCancelPartner is called only after a successful
                // response.
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
