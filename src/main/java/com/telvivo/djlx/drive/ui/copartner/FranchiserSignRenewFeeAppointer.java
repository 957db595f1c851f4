/*
 * Runs the partner sign-up and renewal fee screen's network work for its fragment, sending five
 * Retrofit requests and passing each outcome back to that fragment. Each method first puts the
 * view into a loading state and builds a string parameter map with Datas.paramsOf. It then creates
 * the call from APIService, registers it with retrofitCallAdd and enqueues it. Both callbacks
 * return at once if the call was canceled; otherwise they call retrofitCallRemove, clear the
 * progress indicators, and either hand the unwrapped result to a view callback or show a toast.
 */
package com.telvivo.djlx.drive.ui.copartner;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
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
 * Keeps no state of its own; the view and the retrofitCallAdd and retrofitCallRemove bookkeeping
 * all come from BaseAppointer.
 */
public class FranchiserSignRenewFeeAppointer extends BaseAppointer<FranchiserSignRenewFeeFragment> {

    public FranchiserSignRenewFeeAppointer(FranchiserSignRenewFeeFragment view) {
        super(view);
    }

    /**
     * Loads one application's details by id, for example 42 becomes the parameter "partnerApplyId"
     * = "42". Unlike the other requests it starts with visibleLoading rather than showProgress.
     * Both of its error paths also switch the view to the no-data state.
     */
    public void user_partnerApplyDetail(int id) {
        view.visibleLoading();

        Map<String, String> map = Datas.paramsOf(
                "partnerApplyId", id + ""
        );

        Call<ApiResponseBody<PartnerApplyDetailVo>> call = ServiceUtil.createService(APIService.class)
                .user_partnerApplyDetail(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerApplyDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerApplyDetailVo>> call, Response<ApiResponseBody<PartnerApplyDetailVo>> response) {
                // Returning here also skips retrofitCallRemove and every view update, so a
                // canceled request leaves the screen exactly as it was.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // inVisibleAll runs before the success check, so the loading state is cleared
                // whatever the outcome.
                view.inVisibleAll();
                // isSuccessful only checks that the HTTP status is in the 200–299 range; the
                // ApiResponseBody envelope is not inspected before its result is passed on.
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                // Only the unwrapped result of the envelope reaches the fragment, which renders it
                // in respPartnerApplyDetail.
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
                view.visibleNoData();
                // ExceptionHandle turns any transport or parsing Throwable into an ApiException,
                // so the toast always has a message to show.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });

    }

    /**
     * Fetches the participation fee for a numeric type, for example 2 becomes "type" = "2". It
     * clears only the loading state with inVisibleLoading and, unlike the detail request, never
     * shows a no-data state.
     */
    public void getParticipateFee(int type) {
        view.showProgress();

        Map<String, String> map = Datas.paramsOf(
                "type", type + ""
        );

        Call<ApiResponseBody<ParticipateFeeVo>> call = ServiceUtil.createService(APIService.class)
                .getParticipateFee(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<ParticipateFeeVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ParticipateFeeVo>> call, Response<ApiResponseBody<ParticipateFeeVo>> response) {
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
     * Submits an application by copying the bean's public fields into the form map. Prefixing
     * totalPrice and payWay with "" turns them into text whatever their type. orderChannel is
     * fixed at "1" for every submission.
     */
    public void user_partnerApply(PartnerApplyBean Bean) {
        view.showProgress();

        Map<String, String> map = Datas.paramsOf(
                "address", Bean.address,
                "city", Bean.city,
                "companyName", Bean.companyName,
                "createTime", Bean.createTime,
                "district", Bean.district,
                "email", Bean.email,
                "name", Bean.name,
                "phone", Bean.phone,
                "province", Bean.province,
                "remark", Bean.remark,
                "street", Bean.street,
                "totalPrice", "" + Bean.totalPrice,
                "payWay", "" + Bean.payWay,
                "orderChannel", "1",
                "type", Bean.type + ""
        );

        Call<ApiResponseBody<PartnerApplyVo>> call = ServiceUtil.createService(APIService.class)
                .user_partnerApply(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerApplyVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerApplyVo>> call, Response<ApiResponseBody<PartnerApplyVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // A submit clears every view state with inVisibleAll, the same as the detail
                // request, rather than only the loading state.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The PartnerApplyVo in the body is never read; the fragment is only told that the
                // submission returned a 2xx status.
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
     * Follows the same steps as getParticipateFee but calls getBaseInfo and sends the BaseInfoVo
     * result to respBaseInfo.
     */
    public void getBaseInfo(int type) {
        view.showProgress();

        Map<String, String> map = Datas.paramsOf(
                "type", type + ""
        );

        Call<ApiResponseBody<BaseInfoVo>> call = ServiceUtil.createService(APIService.class)
                .getBaseInfo(map);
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
     * Renews the partnership with only the token stored in AccountUtil as its parameter, so it
     * depends on a logged-in account.
     */
    public void user_renewPartner(){
        view.showProgress();

        Map<String, String> map = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );

        // The raw ApiResponseBody type matches a response whose body is never read; a 2xx status
        // alone counts as success.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class)
                .user_renewPartner(map);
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
                // respRenewFee takes no data; the fragment must reload anything it needs after a
                // renewal.
                view.respRenewFee();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                // The failure path mirrors the other fee requests: it removes the call, clears
                // progress and loading, and shows the converted exception message.
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
