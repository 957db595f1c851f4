/*
 * Fetches one page of partners, filtered by name and city, for the list fragment.
 * user_getPartnerList packs its four arguments into a string map for APIService. Both callbacks
 * hide the progress, loading and placeholder views before reporting. A 2xx reply passes its result
 * to respListData. A transport failure passes null to respListData and then toasts the mapped
 * error.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.PartnerListFragment;
import com.telvivo.djlx.drive.model.PartnerListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnerListAppointer extends BaseAppointer<PartnerListFragment> {

    public PartnerListAppointer(PartnerListFragment view) {
        super(view);
    }

    /**
     * Page and pageSize are sent as decimal text, so page 2 with size 20 becomes "2" and "20".
     * Name and city go out as given.
     */
    public void user_getPartnerList(String name, String city, int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "name", name,
                "city", city,
                "page", "" + page,
                "pageSize", "" + pageSize
        );

        ServiceUtil.createService(APIService.class)
                .user_getPartnerList(params)
                .enqueue(new Callback<ApiResponseBody<PartnerListVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<PartnerListVo>> call, Response<ApiResponseBody<PartnerListVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // A non-2xx reply only toasts. Unlike onFailure, it does not call
                        // respListData.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<PartnerListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // Null is delivered before the toast, so the fragment still gets a list
                        // callback when the request never completed.
                        view.respListData(null);
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

}
