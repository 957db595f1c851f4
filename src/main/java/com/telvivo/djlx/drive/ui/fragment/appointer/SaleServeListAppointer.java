/*
 * Presenter for the after-sale list fragment. It loads activity-order or goods-order after-sale
 * lists, toggles following a user, and submits a shipping company and tracking number for an
 * after-sale case. Every request follows the same path: Datas.paramsOf, a Retrofit call from
 * APIService, retrofitCallAdd, then enqueue. Callbacks ignore cancelled calls; otherwise they call
 * retrofitCallRemove and clear the progress and page states before reacting. The two list requests
 * differ only in endpoint, and each non-cancelled completion reaches respListData, with null on
 * failure.
 */
package com.telvivo.djlx.drive.ui.fragment.appointer;

import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.SaleOrderListVo;
import com.telvivo.djlx.drive.model.network.APIService;
import com.telvivo.djlx.drive.ui.fragment.SaleServeListFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaleServeListAppointer extends BaseAppointer<SaleServeListFragment> {


    public SaleServeListAppointer(SaleServeListFragment view) {
        super(view);
    }


    /**
     * 获取售后列表
     */
    public void getSaleList(int typePrice, int page, int pageSize) {
        // typePrice 0 selects activity orders; any other value, such as 1 or -1, selects goods
        // orders.
        if (typePrice == 0) {
            user_getSaleServiceActivityOrderList(page, pageSize);
        } else {
            user_getSaleServiceGoodsOrderList(page, pageSize);
        }
    }

    /**
     * 获取活动订单售后列表
     */
    public void user_getSaleServiceActivityOrderList(int page, int pageSize) {
        // Only paging goes into the map, so page 2 with pageSize 10 is sent as "2" and "10".
        Map<String, String> params = Datas.paramsOf(
                "page", "" + page,
                "pageSize", pageSize + ""
        );
        Call<ApiResponseBody<SaleOrderListVo>> call = ServiceUtil.createService(APIService.class).user_getSaleServiceActivityOrderList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<SaleOrderListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<SaleOrderListVo>> call, Response<ApiResponseBody<SaleOrderListVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Failure delivers null to respListData, so the fragment learns the load ended
                // even without data; the network-failure path below does the same.
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                } else {
                    view.respListData(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<SaleOrderListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.respListData(null);
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 获取商品订单售后列表
     */
    public void user_getSaleServiceGoodsOrderList(int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf(
                "page", "" + page,
                "pageSize", pageSize + ""
        );
        // Same flow as user_getSaleServiceActivityOrderList, differing only in the APIService
        // endpoint that is called.
        Call<ApiResponseBody<SaleOrderListVo>> call = ServiceUtil.createService(APIService.class).user_getSaleServiceGoodsOrderList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<SaleOrderListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<SaleOrderListVo>> call, Response<ApiResponseBody<SaleOrderListVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                } else {
                    view.respListData(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<SaleOrderListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.respListData(null);
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 关注&取消
     */
    public void user_focusOrNot(int targetUserId, TextView txt) {
        // A logged-out user is sent to the login page before any progress is shown, so no request
        // goes out.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "targetUserId", targetUserId + ""
        );

        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_focusOrNot(params);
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
                view.inVisibleAll();
                // A successful reply gives the fragment no callback; only the progress and page
                // states are cleared, so any change to the follow display is left to the caller.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 添加订单物流信息
     */
    public void user_addGoodsOrderPostNum(int usersaleId, String postCompany, String postNumber) {
        view.showProgress();
        // Unlike the other requests here, the token is put into the parameters explicitly, and
        // usersaleId is sent under the key saleServiceId.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "saleServiceId", usersaleId + "",
                "postCompany", postCompany,
                "postNumber", postNumber
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addGoodsOrderPostNum(params);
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
                view.inVisibleAll();
                // respAddGoodsOrderPost runs for any 2xx reply without the body being inspected.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                } else {
                    view.respAddGoodsOrderPost();
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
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

}
