/*
 * Loads one page of the cash-out record list for CashRecordFragment. user_getCashRecordList sends
 * the page number and page size as strings, registers the call with the base appointer and
 * enqueues it. Both callbacks clear the fragment's loading state. On a success they pass the
 * CashRecordListVo to respListData; otherwise they show a toast.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.CashRecordListVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.CashRecordFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashRecordAppointer extends BaseAppointer<CashRecordFragment> {

    public CashRecordAppointer(CashRecordFragment view) {
        super(view);
    }

    /**
     * No progress dialog is opened here, but both callbacks still call dismissProgress,
     * inVisibleLoading and inVisibleAll before they branch.
     */
    public void user_getCashRecordList(int page, int pageSize) {
        // Both ints become strings by concatenation. For example, page 1 and pageSize 20 give
        // {"page": "1", "pageSize": "20"}.
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize);
        Call<ApiResponseBody<CashRecordListVo>> call = ServiceUtil.createService(APIService.class).user_getCashRecordList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<CashRecordListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<CashRecordListVo>> call, Response<ApiResponseBody<CashRecordListVo>> response) {
                // A cancelled call skips retrofitCallRemove and every view update.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The page result is forwarded as-is. Any handling of an empty or final page
                // happens in the fragment.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<CashRecordListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // The Throwable is mapped through ExceptionHandle, and its message goes to
                // showToastCustomWrong rather than plain showToast.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

}
