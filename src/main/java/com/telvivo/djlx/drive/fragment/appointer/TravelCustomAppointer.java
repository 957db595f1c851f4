/*
 * Submits a custom travel request built from an AdvancedRequireBean for TravelCustomFragment.
 * user_advancedRequirement shows progress, flattens the bean plus the account token into a string
 * map and enqueues the call. Both callbacks call dismissProgress and inVisibleAll first. Success
 * then calls respAdvancedRequirement with no data, while errors end in a toast.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.TravelCustomFragment;
import com.telvivo.djlx.drive.model.AdvancedRequireBean;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelCustomAppointer extends BaseAppointer<TravelCustomFragment> {

    public TravelCustomAppointer(TravelCustomFragment view) {
        super(view);
    }

    /**
     * requireBean must be non-null, since its fields are read directly. adultCnt and childCnt
     * become strings, so 2 adults and 0 children send "2" and "0". The other fields are copied as
     * given, without checks.
     */
    public void user_advancedRequirement(AdvancedRequireBean requireBean) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "adultCnt", requireBean.adultCnt + "",
                "childCnt", requireBean.childCnt + "",
                "contact", requireBean.contact,
                "destination", requireBean.destination,
                "endDate", requireBean.endDate,
                "name", requireBean.name,
                "origin", requireBean.origin,
                "requirement", requireBean.requirement,
                "startDate", requireBean.startDate);

        ServiceUtil.createService(APIService.class)
                .user_advancedRequirement(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // A non-2xx status shows the status message and returns, so
                        // respAdvancedRequirement runs only for a 2xx response.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respAdvancedRequirement();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();

                        // Transport or conversion failures become an ApiException, whose message
                        // is shown as an error toast.
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }


}
