/*
 * Backs the after-sale order list, a follow toggle and shipping-number entry. getSaleList chooses
 * between the activity-order and goods-order requests by saleType. Both requests page the same way
 * and give a SaleOrderListVo to respListData, with null on failure. user_addGoodsOrderPostNum
 * sends the courier company and tracking number for an after-sale order and calls
 * respAddGoodsOrderPost on success. Every callback begins by clearing the fragment's progress and
 * state views.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.fragment.SaleServeListFragment;
import com.telvivo.djlx.drive.model.SaleOrderListVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class  SaleServeListAppointer extends BaseAppointer<SaleServeListFragment> {
    public SaleServeListAppointer(SaleServeListFragment view) {
        super(view);
    }

    /**
     * saleType 0 selects activity orders, and any other value, such as 1 or -1, selects goods
     * orders.
     */
    public void getSaleList(int saleType,int page ,int pageSize){
        if(saleType==0){
            user_getSaleServiceActivityOrderList(page,pageSize);
        }else{
            user_getSaleServiceGoodsOrderList(page,pageSize);
        }
    }
    public void user_getSaleServiceActivityOrderList(final int page , int pageSize){
        // Numbers are sent as strings, e.g. page 3 becomes "3".
        Map<String,String> params= Datas.paramsOf("page",""+page,"pageSize",pageSize+"");
        ServiceUtil.createService(APIService.class).
                user_getSaleServiceActivityOrderList(params).enqueue(new Callback<ApiResponseBody<SaleOrderListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<SaleOrderListVo>> call, Response<ApiResponseBody<SaleOrderListVo>> response) {
                // Clearing happens before the status check, so indicators close on both outcomes.
                view.dismissProgress();view.inVisibleLoading();view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The success path hands the page's SaleOrderListVo to the same list callback used
                // by the goods-order request.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<SaleOrderListVo>> call, Throwable t) {
                // Failure sends null to respListData, so the fragment's list callback still runs
                // for the failed page.
                view.dismissProgress();view.inVisibleLoading();view.inVisibleAll();view.respListData(null);
                ApiException apiException =  ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * This is the same flow as the activity-order request, differing only in the endpoint called.
     */
    public void user_getSaleServiceGoodsOrderList(final int page , int pageSize){
        Map<String,String> params= Datas.paramsOf("page",""+page,"pageSize",pageSize+"");
        ServiceUtil.createService(APIService.class).
                user_getSaleServiceGoodsOrderList(params).enqueue(new Callback<ApiResponseBody<SaleOrderListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<SaleOrderListVo>> call, Response<ApiResponseBody<SaleOrderListVo>> response) {
                view.dismissProgress();view.inVisibleLoading();view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The goods-order result goes to the same respListData as activity orders, so the
                // fragment need not know which request ran.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<SaleOrderListVo>> call, Throwable t) {
                // As with activity orders, a failure reports a null list to the fragment.
                view.dismissProgress();view.inVisibleLoading();view.inVisibleAll();view.respListData(null);
                ApiException apiException =  ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 添加删除关注
     */
    public  void user_focusOrNot(int targetUserId, final TextView tv_focus){
        // Without a login the user is sent to login, and no request or progress follows.
        if(!AccountUtil.getInstance().hasLogin()){ AppPageDispatch.beginLogin(view.getBaseActivity()); return; }
        view.showProgress();
        Map<String,String> params= Datas.paramsOf("targetUserId",targetUserId+"");
        ServiceUtil.createService(APIService.class).
                user_focusOrNot(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // Success changes nothing else here. Only a non-2xx status shows its message.
                view.dismissProgress(); view.inVisibleLoading(); view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress(); view.inVisibleLoading(); view.inVisibleAll();
                ApiException apiException =  ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * 添加快递单位添加编号
     * @param saleServiceId 售后服务单 id
     */
    public void user_addGoodsOrderPostNum(int saleServiceId,String postCompany,String postNumber){
        // The progress shown here is dismissed in both callbacks below.
        view.showProgress();
        // Unlike the other requests here, the token is added to the form fields explicitly along
        // with the order id, company and number. The id is converted to a string, e.g. 42 becomes
        // "42".
        Map<String,String> params= Datas.paramsOf("token", AccountUtil.getInstance().getToken(),"saleServiceId",saleServiceId+"","postCompany",postCompany,"postNumber",postNumber);
        ServiceUtil.createService(APIService.class).user_addGoodsOrderPostNum(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress(); view.inVisibleLoading(); view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Only a successful status reaches respAddGoodsOrderPost. A non-2xx reply shows
                // its message and returns before this.
                view.respAddGoodsOrderPost();
            }
            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                // The failure path clears progress and the other state views, but unlike the
                // success path it does not call inVisibleLoading.
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException =  ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
