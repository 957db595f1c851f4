/*
 * Drives the goods order creation screen: loads the product detail and the delivery address, then
 * submits the order. Each method builds a string parameter map including the login token, enqueues
 * an APIService call and reports to the GoodOrderCreateFragment stored in the inherited view
 * field. The detail and address calls feed respGoodsDetail and respAddresDetail.
 * user_addGoodsOrder returns the created order through respAddGoodsOrder together with the
 * GoodAddBean that produced it, so the fragment gets both the request and the server's result.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.djlx.drive.fragment.GoodOrderCreateFragment;
import com.telvivo.djlx.drive.model.AddGoodOrderVo;
import com.telvivo.djlx.drive.model.AddressVO;
import com.telvivo.djlx.drive.model.GoodAddBean;
import com.telvivo.djlx.drive.model.GoodDetailVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodOrderCreateAppointer extends BaseAppointer<GoodOrderCreateFragment> {
    public GoodOrderCreateAppointer(GoodOrderCreateFragment view) {
        super(view);
    }


    /**
     * bean is final because the anonymous callback reads it after the request completes, passing
     * it back unchanged alongside the server result.
     */
    public void user_addGoodsOrder(final GoodAddBean bean){

        view.showProgress();
        // fullScore 0 is sent as an empty value, otherwise as its number. scoreRuleId is sent only
        // when fullScore is 0 or below and scoreRuleId is nonzero: fullScore 0 with scoreRuleId 7
        // sends "7", while fullScore 300 sends an empty scoreRuleId. recommenderType is reduced to
        // two values via DateUtil.isInteger: a result above 1 sends "2", anything else "1".
        // recommendCode and remark go through as given.
        Map<String,String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsId", bean.goodsId+"",
                "buyCnt", bean.buyCnt+"",
                "fullScore", bean.fullScore ==0 ? "" :bean.fullScore+"",
                "orderChannel", bean.orderChannel+"",//1-兑惠
                "receiveAddressId", bean.receiveAddressId+"",
                "recommendCode", bean.recommendCode,
                "recommenderType",DateUtil.isInteger(bean.recommenderType).intValue()>1 ?"2":"1",//推荐人类型 默认1:普通个人 2:分销商
                "remark",bean.remark,
                "scoreRuleId", bean.fullScore<=0 && bean.scoreRuleId != 0 ?bean.scoreRuleId+"":"",
                "skuId",bean.skuId+"");
        ServiceUtil.createService(APIService.class).user_addGoodsOrder(params)
                .enqueue(new Callback<ApiResponseBody<AddGoodOrderVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<AddGoodOrderVo>> call, Response<ApiResponseBody<AddGoodOrderVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // An HTTP error only toasts; respAddGoodsOrder is not called, so the
                        // fragment starts no success flow.
                        if (!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }
                        view.respAddGoodsOrder(bean,response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<AddGoodOrderVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * Shows the full loading view rather than a progress dialog; on success inVisibleAll clears
     * it, and on transport failure the no-data placeholder replaces it, since the order page has
     * no product to show.
     */
    public void user_goodsDetail(int goodsId) {
        view.visibleLoading();
        Map<String,String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsId",goodsId+""
        );
        ServiceUtil.createService(APIService.class).user_goodsDetail(params)
                .enqueue(new Callback<ApiResponseBody<GoodDetailVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<GoodDetailVo>> call, Response<ApiResponseBody<GoodDetailVo>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        if (!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }
                        view.respGoodsDetail(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<GoodDetailVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        view.visibleNoData();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });

    }

    /**
     * id 0 is sent as an empty value, any other id as its number, for example 15 becomes "15". The
     * returned AddressVO goes to respAddresDetail; failures only toast, leaving the current
     * address display untouched.
     */
    public void user_getUserDefaultAddress(int id) {
        view.showProgress();
        Map<String,String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                 "id",id != 0?id+"":""
        );
        ServiceUtil.createService(APIService.class).user_getUserDefaultAddress(params)
                .enqueue(new Callback<ApiResponseBody<AddressVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<AddressVO>> call, Response<ApiResponseBody<AddressVO>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }

                        view.respAddresDetail(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<AddressVO>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }
}
