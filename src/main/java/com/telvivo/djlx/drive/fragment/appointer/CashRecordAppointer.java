/*
 * Fetches one page of cash records for CashRecordFragment through an asynchronous Retrofit call
 * and hands the CashRecordListVo result to respListData. Both callbacks clear the progress
 * indicator and the loading and status layers before anything else. Failures are turned into an
 * ApiException message and shown with the error toast.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.CashRecordFragment;
import com.telvivo.djlx.drive.model.CashRecordListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashRecordAppointer extends BaseAppointer<CashRecordFragment> {
    public CashRecordAppointer(CashRecordFragment view) {
        super(view);
    }

    /**
     * pageNum and pageSize are sent as text under the keys page and pageSize, e.g. 2 and 20 become
     * "2" and "20". No range check is made here, so the caller decides where paging starts.
     */
    public void user_getCashRecordList(int pageNum, int pageSize){
        final Map<String, String> paramsOf = Datas.paramsOf("page", "" + pageNum,
                "pageSize", "" + pageSize);
        Call<ApiResponseBody<CashRecordListVo>> call = ServiceUtil.createService(APIService.class).user_getCashRecordList(paramsOf);
        call.enqueue(new Callback<ApiResponseBody<CashRecordListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CashRecordListVo>> call, Response<ApiResponseBody<CashRecordListVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Non-2xx replies toast the HTTP reason phrase and skip respListData.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CashRecordListVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
