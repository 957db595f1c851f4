/*
 * Drives a franchise application screen: it fetches an existing application's details, fetches the
 * fee for a given type, and submits a new application. Each result goes to the
 * FranchiserSignFragment given to the constructor. All three methods follow the same pattern:
 * raise an indicator, build string parameters as alternating key and value arguments, and enqueue
 * a Retrofit call. In each callback the indicators are cleared before the result is reported or an
 * error message is shown. Submission hands no payload to the view; respPartnerApply only signals
 * that the request succeeded.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.FranchiserSignFragment;
import com.telvivo.djlx.drive.model.ParticipateFeeVo;
import com.telvivo.djlx.drive.model.PartnerApplyBean;
import com.telvivo.djlx.drive.model.PartnerApplyDetailVo;
import com.telvivo.djlx.drive.model.PartnerApplyVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description: 成为加盟商-加盟申请
 */
public class FranchiserSignAppointer extends BaseAppointer<FranchiserSignFragment> {

    public FranchiserSignAppointer(FranchiserSignFragment view) {
        super(view);
    }

    /*** 查询合伙人申请详情 */
    public void user_partnerApplyDetail(int applyId) {
        view.visibleLoading();
        // The id is sent as decimal text under partnerApplyId, so 15 becomes "15".
        Map<String, String> params = Datas.paramsOf("partnerApplyId", applyId + "");
        ServiceUtil.createService(APIService.class).user_partnerApplyDetail(params).enqueue(new Callback<ApiResponseBody<PartnerApplyDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerApplyDetailVo>> call, Response<ApiResponseBody<PartnerApplyDetailVo>> response) {
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // A 2xx HTTP status is the only condition checked before the result is passed on.
                view.respPartnerApplyDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerApplyDetailVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                // Only a thrown failure shows the no-data view, after the other views are hidden;
                // a non-2xx HTTP response shows a toast without it.
                view.visibleNoData();
                ApiException ex = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }

    /* 获取入驻费用 */
    public void getParticipateFee(int type) {
        view.showProgress();
        // The fee type is sent as text, so type 2 becomes "2".
        Map<String, String> params = Datas.paramsOf("type", type + "");
        ServiceUtil.createService(APIService.class).getParticipateFee(params).enqueue(new Callback<ApiResponseBody<ParticipateFeeVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ParticipateFeeVo>> call, Response<ApiResponseBody<ParticipateFeeVo>> response) {
                view.dismissProgress();
                // This path hides only the loading view, not every view as the other two requests
                // do.
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respParticipateFee(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ParticipateFeeVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException ex = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }

    /*** 提交成为代理申请 */
    public void user_partnerApply(PartnerApplyBean bean) {
        view.showProgress();
        // Each bean field is sent as a string; totalPrice, payWay and type are turned into text by
        // concatenation with an empty string. orderChannel is always the fixed value "1", whatever
        // the bean holds. String fields are passed as the bean stores them.
        Map<String, String> params = Datas.paramsOf(
                "address", bean.address,
                "city", bean.city,
                "companyName", bean.companyName,
                "createTime", bean.createTime,
                "district", bean.district,
                "email", bean.email,
                "name", bean.name,
                "phone", bean.phone,
                "province", bean.province,
                "remark", bean.remark,
                "street", bean.street,
                "totalPrice", bean.totalPrice + "",
                "payWay", bean.payWay + "",
                "orderChannel", "1",
                "type", bean.type + ""
        );
        ServiceUtil.createService(APIService.class).user_partnerApply(params).enqueue(new Callback<ApiResponseBody<PartnerApplyVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerApplyVo>> call, Response<ApiResponseBody<PartnerApplyVo>> response) {
                view.dismissProgress();
                // Progress and all views are hidden before the status check, so the form is never
                // left covered after a reply.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The PartnerApplyVo in the body is not read; the view only learns that the
                // submission returned a 2xx status.
                view.respPartnerApply();
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerApplyVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                ApiException ex = ExceptionHandle.handleException(t);
                // ExceptionHandle maps the raw Throwable to an ApiException, and only its message
                // reaches the user.
                view.showToastCustomWrong(ex.getMessage());
            }
        });
    }


}
