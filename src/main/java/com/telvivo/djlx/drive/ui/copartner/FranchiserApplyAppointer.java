/*
 * Sends the franchise application requests for FranchiserApplyFragment: the participation fee,
 * submitting an application, checking whether the user has applied, and loading an application's
 * details. Each method builds a string parameter map, enqueues a Retrofit call, and registers the
 * call with retrofitCallAdd. Every callback first returns early if the call was cancelled, which
 * leaves the view untouched; otherwise it unregisters the call and clears the progress and loading
 * overlays. A non-2xx response shows the response message as a toast, and a success passes the
 * body's result to the matching resp method. A failure is turned into an ApiException whose
 * message is shown as an error toast.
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

public class FranchiserApplyAppointer extends BaseAppointer<FranchiserApplyFragment> {


    public FranchiserApplyAppointer(FranchiserApplyFragment view) {
        super(view);
    }

    /**
     * The fee type is sent as a decimal string, so type 2 becomes "2".
     */
    public void getParticipateFee(int type) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "type", "" + type
        );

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
                // Only the loading overlay is cleared here; the other methods call inVisibleAll.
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
     * 申请加盟
     */
    public void user_partnerApply(PartnerApplyBean partnerApply) {
        view.showProgress();

        // Values from partnerApply are sent as they are, while totalPrice and type are turned into
        // strings.
        Map<String, String> params = Datas.paramsOf(
                "address", partnerApply.address,
                "applyType", "1",//申请类型：1=个人，2=合作商
                "channelType", "1",//渠道类型：1=免费，2=充值
                "city", partnerApply.city,
                "companyName", partnerApply.companyName,
                "district", partnerApply.district,
                "email", partnerApply.email,
                "orderChannel", "1",//下单渠道：1=app，2=公众号，3=管理后台
                "name", partnerApply.name,
                "phone", partnerApply.phone,
                "province", partnerApply.province,
                "remark", partnerApply.remark,
                "street", partnerApply.street,
                "totalPrice", "" + partnerApply.totalPrice,
                "type", "" + partnerApply.type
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
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respPartnerApply(response.body().getResult());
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
     * 判断是否申请
     */
    public void user_judgeIsApply() {
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );
        Call<ApiResponseBody<JudgeIsApplyVo>> call = ServiceUtil.createService(APIService.class).user_judgeIsApply(params);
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
                view.respJudgeIsApply(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<JudgeIsApplyVo>> call, Throwable t) {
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
     * 查询加盟详情
     */
    public void user_partnerApplyDetail(int partnerApplyId) {
        // Uses the full loading view rather than the progress dialog, and both the error paths
        // below end with the no-data view.
        view.visibleLoading();

        Map<String, String> params = Datas.paramsOf(
                "partnerApplyId", "" + partnerApplyId
        );
        Call<ApiResponseBody<PartnerApplyDetailVo>> call = ServiceUtil.createService(APIService.class).user_partnerApplyDetail(params);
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
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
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
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
