/*
 * Backs the partner application screen with four independent Retrofit requests: the participation
 * fee for a type, submitting an application, the current user's partner centre data and the detail
 * of one application. Each builds string parameters, enqueues the call and, in its callbacks,
 * hides the loading UI before passing the typed result to a matching resp method on the fragment
 * or showing an error toast. No state is kept beyond the inherited view field, and no call depends
 * on another being made first.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.FranchiserApplyFragment;
import com.telvivo.djlx.drive.model.ParticipateFeeVo;
import com.telvivo.djlx.drive.model.PartnerApplyBean;
import com.telvivo.djlx.drive.model.PartnerApplyDetailVo;
import com.telvivo.djlx.drive.model.PartnerApplyVo;
import com.telvivo.djlx.drive.model.PartnerUserCentreVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FranchiserApplyAppointer extends BaseAppointer<FranchiserApplyFragment> {

    public FranchiserApplyAppointer(FranchiserApplyFragment view) {
        super(view);
    }

    /**
     * type is sent as a string, so 2 becomes "2". Both callbacks only hide the loading view,
     * unlike the other methods here, which hide all state views.
     */
    public void getParticipateFee(int type) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("type", type + "");
        ServiceUtil.createService(APIService.class)
                .getParticipateFee(params)
                .enqueue(new Callback<ApiResponseBody<ParticipateFeeVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<ParticipateFeeVo>> call, Response<ApiResponseBody<ParticipateFeeVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // Reached only on HTTP 2xx; the result is taken from the parsed
                        // ApiResponseBody and handed to the fragment as is.
                        view.respParticipateFee(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<ParticipateFeeVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        ApiException ex = ExceptionHandle.handleException(t);
                        // The throwable is mapped through ExceptionHandle and its message is
                        // shown.
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * Flattens the PartnerApplyBean into form fields. totalPrice and type are converted to
     * strings, and orderChannel is fixed at "1" whatever the bean holds.
     */
    public void user_partnerApply(PartnerApplyBean apply) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("address", apply.address,
                "city", apply.city,
                "companyName", apply.companyName,
                "district", apply.district,
                "email", apply.email,
                "orderChannel", "1",
                "name", apply.name,
                "phone", apply.phone,
                "province", apply.province,
                "remark", apply.remark,
                "street", apply.street,
                "totalPrice", apply.totalPrice + "",
                "type", apply.type + "");
        ServiceUtil.createService(APIService.class)
                .user_partnerApply(params)
                .enqueue(new Callback<ApiResponseBody<PartnerApplyVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<PartnerApplyVo>> call, Response<ApiResponseBody<PartnerApplyVo>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The PartnerApplyVo result goes to respPartnerApply only after a 2xx
                        // status; other statuses show the HTTP message.
                        view.respPartnerApply(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<PartnerApplyVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * Returns without any request or UI change when nobody is logged in; unlike the upload flows
     * elsewhere, it does not open the login page.
     */
    public void user_getPartnerUserCentre() {
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        // Starts the loading view rather than the progress, although the callbacks call both
        // dismissProgress and inVisibleAll.
        view.visibleLoading();
        // Sends the session token together with the logged-in user's id as changeUserId.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "changeUserId", AccountUtil.getInstance().getUserId() + "");
        ServiceUtil.createService(APIService.class)
                .user_getPartnerUserCentre(params)
                .enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // Passes the PartnerUserCentreVo from a 2xx reply to respUserCentre.
                        view.respUserCentre(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * Loads one application by id, sent as a string; for example, id 15 is sent as "15".
     */
    public void user_partnerApplyDetail(int partnerApplyId) {
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("partnerApplyId", partnerApplyId + "");
        ServiceUtil.createService(APIService.class)
                .user_partnerApplyDetail(params)
                .enqueue(new Callback<ApiResponseBody<PartnerApplyDetailVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<PartnerApplyDetailVo>> call, Response<ApiResponseBody<PartnerApplyDetailVo>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // A 2xx reply delivers the detail to respPartnerApplyDetail.
                        view.respPartnerApplyDetail(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<PartnerApplyDetailVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // Only this method shows the no-data view on failure, after hiding the
                        // other state views and before the error toast.
                        view.visibleNoData();
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

}
