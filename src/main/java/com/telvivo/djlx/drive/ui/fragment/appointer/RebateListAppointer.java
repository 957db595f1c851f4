/*
 * Requests one page of the current user's order-commission list and gives it to
 * RebateListFragment. status, page and pageSize go to the server as string parameters. The
 * fragment's progress and loading views are hidden, then it receives the result through
 * respListData, or null if the request fails. Callbacks for a call that has been cancelled return
 * at once.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.OrderCommissionListVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.RebateListFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RebateListAppointer extends BaseAppointer<RebateListFragment> {

    public RebateListAppointer(RebateListFragment view) {
        super(view);
    }

    /**
     * 查询返利
     */
    public void user_getOrderCommissionList(String status, int page, int pageSize) {
        // page and pageSize become strings by concatenation: page 2 and pageSize 10 are sent as
        // "2" and "10". status is passed as given.
        Map<String, String> params = Datas.paramsOf("status", status, "page", page + "", "pageSize", pageSize + "");
        Call<ApiResponseBody<OrderCommissionListVo>> call = ServiceUtil.createService(APIService.class).user_getOrderCommissionList(params);
        // The call is registered before it is enqueued, and each callback that goes on past the
        // cancel check removes it again.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<OrderCommissionListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<OrderCommissionListVo>> call, Response<ApiResponseBody<OrderCommissionListVo>> response) {
                // A cancelled call stops here, before retrofitCallRemove and before any view
                // method runs.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // An HTTP error status also gives respListData null, so the fragment sees the same
                // value on both failure paths; the HTTP status message is shown as a toast.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<OrderCommissionListVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.respListData(null);
                // The throwable is converted to an ApiException, and its message is shown with the
                // error-style toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
