/*
 * Loads one page of order commission records filtered by status and hands the result to the rebate
 * list fragment. The query carries status, page and page size only. After the asynchronous call
 * returns, the fragment's progress, loading and content indicators are all hidden. respListData is
 * called in every outcome, with null when there is no result to pass.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.RebateListFragment;
import com.telvivo.djlx.drive.model.OrderCommissionListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RebateListAppointer extends BaseAppointer<RebateListFragment> {

    public RebateListAppointer(RebateListFragment baseView) {
        super(baseView);
    }

    /**
     * page and pageSize are sent as decimal strings, so page 2 and pageSize 20 become "2" and
     * "20". No indicator is shown here, yet the callbacks clear both the progress and the loading
     * state, so whichever one the caller showed is removed.
     */
    public void user_getOrderCommissionList(String status, int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "status", status,
                "page", page + "",
                "pageSize", pageSize + "");

        ServiceUtil.createService(APIService.class)
                .user_getOrderCommissionList(params)
                .enqueue(new Callback<ApiResponseBody<OrderCommissionListVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<OrderCommissionListVo>> call, Response<ApiResponseBody<OrderCommissionListVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        // A non-2xx status still calls respListData with null before the reason
                        // phrase is toasted, so the list side gets the same null result it gets on
                        // a transport failure.
                        if (!response.isSuccessful()) {
                            view.respListData(null);
                            view.showToast(response.message());
                            return;
                        }
                        // On a 2xx reply the body's result object, the OrderCommissionListVo page,
                        // is passed straight to the fragment.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<OrderCommissionListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // The view still gets a null result on failure, so it receives a list
                        // callback on every outcome.
                        view.respListData(null);
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }
}
