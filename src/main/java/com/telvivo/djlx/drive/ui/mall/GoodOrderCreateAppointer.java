/*
 * Sends the order screen's three requests: place an order, load the goods detail and load a
 * delivery address. Each method builds a token-bearing map with Datas.paramsOf, creates an
 * APIService call, registers it with retrofitCallAdd and enqueues it. Every callback first drops
 * calls that were canceled. Otherwise it unregisters the call, clears the progress and loading
 * state, and hands the parsed result to a resp* method on the GoodOrderCreateFragment. A non-2xx
 * HTTP reply shows response.message(). A transport failure is mapped by ExceptionHandle and shown
 * with showToastCustomWrong.
 */
package com.telvivo.djlx.drive.ui.mall;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.djlx.drive.model.bean.AddGoodOrderVo;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.GoodAddBean;
import com.telvivo.djlx.drive.model.bean.GoodDetailVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodOrderCreateAppointer extends BaseAppointer<GoodOrderCreateFragment>
{

    public GoodOrderCreateAppointer(GoodOrderCreateFragment view)
    {
        super(view);
    }

    /**
     * Places an order from the fields of bean behind a blocking progress indicator, then returns
     * both the bean and the server's AddGoodOrderVo to the view.
     */
    public void user_addGoodsOrder(GoodAddBean bean)
    {
        view.showProgress();
        // fullScore and scoreRuleId exclude each other. With fullScore 0 and scoreRuleId 5,
        // fullScore goes as "" and scoreRuleId as "5". With fullScore 100 and scoreRuleId 5,
        // fullScore goes as "100" and scoreRuleId as "". recommenderType is "2" only when
        // DateUtil.isInteger(bean.recommenderType) returns more than 1, and "1" otherwise.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsId", bean.goodsId + "", "buyCnt", bean.buyCnt + "",
                "fullScore", bean.fullScore == 0 ? "" : bean.fullScore + "",
                "orderChannel", bean.orderChannel + "",
                "receiveAddressId", bean.receiveAddressId + "",
                "recommendCode", bean.recommendCode,
                "recommenderType", DateUtil.isInteger(bean.recommenderType) > 1 ? "2" : "1" + "",
                "remark", bean.remark,
                "scoreRuleId", (bean.fullScore <= 0 && bean.scoreRuleId != 0) ? bean.scoreRuleId + "" : "",
                "skuId", bean.skuId + "");
        Call<ApiResponseBody<AddGoodOrderVo>> call = ServiceUtil.createService(APIService.class).
                user_addGoodsOrder(params);
        // The call is registered before enqueueing, so the base appointer knows about it while it
        // is in flight.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<AddGoodOrderVo>>()
        {
            @Override
            public void onResponse(Call<ApiResponseBody<AddGoodOrderVo>> call, Response<ApiResponseBody<AddGoodOrderVo>> response)
            {
                // A canceled call returns before anything touches the view. This keeps the view
                // from being updated after the request was abandoned.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // isSuccessful only covers the HTTP status. A 2xx reply is passed on through
                // body().getResult() without checking the body.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The original bean goes back with the result, so the view still has the order
                // input it submitted.
                view.respAddGoodsOrder(bean, response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AddGoodOrderVo>> call, Throwable t)
            {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // ExceptionHandle turns the raw Throwable into an ApiException whose message is
                // what the user sees.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Loads the goods detail for id with a full-page loading state rather than the progress
     * dialog.
     */
    public void user_goodsDetail(int id)
    {
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
            "goodsId", id+"");
        Call<ApiResponseBody<GoodDetailVo>> call = ServiceUtil.createService(APIService.class).
                user_goodsDetail(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodDetailVo>>()
        {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodDetailVo>> call, Response<ApiResponseBody<GoodDetailVo>> response)
            {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // inVisibleAll clears the whole loading layer. On failure the no-data state is
                // then shown in its place.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                view.respGoodsDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodDetailVo>> call, Throwable t)
            {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Loads an address and returns it through respAddresDetail.
     */
    public void user_getUserDefaultAddress(int id)
    {
        view.showProgress();
        // An id of 0 is sent as an empty string rather than "0".
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "id", id == 0 ? "" : id+"");
        Call<ApiResponseBody<AddressVO>> call = ServiceUtil.createService(APIService.class).
                user_getUserDefaultAddress(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<AddressVO>>()
        {
            @Override
            public void onResponse(Call<ApiResponseBody<AddressVO>> call, Response<ApiResponseBody<AddressVO>> response)
            {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Whatever getResult returns is passed on as is, so the view must handle a reply
                // that carries no address.
                view.respAddresDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AddressVO>> call, Throwable t)
            {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
