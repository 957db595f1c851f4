/*
 * Sends the three network requests that the goods order screen needs: submitting the order,
 * loading one item's details and loading a user address. Each method shows progress, builds a form
 * map that starts with the account token, creates the call through ServiceUtil, registers it with
 * retrofitCallAdd and queues it. Each callback first drops out if the call was canceled. Otherwise
 * it removes the call, clears the loading state and passes the result to the fragment or a
 * callback. Transport errors are shown as a toast through ExceptionHandle.
 */
package com.telvivo.djlx.drive.ui.mall;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.djlx.drive.model.bean.AddGoodOrderVo;
import com.telvivo.djlx.drive.model.bean.AddressVO;
import com.telvivo.djlx.drive.model.bean.GoodDetailVo;
import com.telvivo.djlx.drive.model.bean.OrderShopSubmitBean;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodOrderCreate2Appointer extends BaseAppointer<GoodOrderCreate2Fragment> {
    public GoodOrderCreate2Appointer(GoodOrderCreate2Fragment view) {
        super(view);
    }

    //提交商品订单
    public void user_addGoodsOrder(OrderShopSubmitBean bean) {
        view.showProgress();
        // Without a QR-code bean, both recommender fields fall back to empty strings, and the
        // empty type still goes through the type check below.
        String code = bean.qrCodeBean == null ? "" : bean.qrCodeBean.recommenderCode;
        String type = bean.qrCodeBean == null ? "" : bean.qrCodeBean.recommenderType;
        // The whole cart list is sent as one Gson JSON string in the "json" parameter, not as
        // separate fields.
        String json = Gsons.get().toJson(bean.cartListAll);
        // recommenderType is not sent as read: it becomes "2" when DateUtil.isInteger(type)
        // returns more than 1 and "1" otherwise, so only those two values reach the server.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "isFullScore", bean.isFullScore + "", //是否全积分
                "isGoodsCart", bean.isGoodsCart + "",
                "json", json,
                "orderChannel", bean.orderChannel + "",//渠道
                "receiveAddressId", bean.receiveAddressId + "", //地址id
                "recommendCode", code,//推荐人
                "recommenderType", DateUtil.isInteger(type) > 1 ? "2" : "1",//推荐人类型
                "remark", bean.remark
        );
        Call<ApiResponseBody<AddGoodOrderVo>> call = ServiceUtil.createService(APIService.class).user_addGoodsOrder(map);
        // The call is registered before it is queued, and the callbacks remove it again once they
        // pass the cancel check.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<AddGoodOrderVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AddGoodOrderVo>> call, Response<ApiResponseBody<AddGoodOrderVo>> response) {
                // A canceled call returns at once, so the view is not touched, progress stays up
                // and the call is not removed.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A non-2xx HTTP status shows the response message and stops, so the fragment gets
                // no respAddGoodsOrder.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The submitted bean is passed back with the result so the fragment can branch on
                // its isFullScore and payType; the fragment ignores a null result.
                view.respAddGoodsOrder(bean, response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AddGoodOrderVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Transport errors are mapped to an ApiException, whose message is shown.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    //商品详情
    public void user_goodsDetail(int goodsId, OnResponseCallback callback) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsId", goodsId + ""
        );
        Call<ApiResponseBody<GoodDetailVo>> call = ServiceUtil.createService(APIService.class).user_goodsDetail(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodDetailVo>> call, Response<ApiResponseBody<GoodDetailVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The detail goes only to the caller's callback; with a null callback the request
                // just clears the loading state.
                if (callback != null) {
                    callback.onResponse(response.body().getResult());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodDetailVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // Only the failure path switches the view to its no-data state.
                view.visibleNoData();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    //获取用户地址
    public void user_getUserDefaultAddress(int addressId) {
        view.showProgress();
        // An addressId of 0 is sent as an empty id, and loadData always passes 0.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "id", (addressId == 0 ? "" : addressId + ""));
        Call<ApiResponseBody<AddressVO>> call = ServiceUtil.createService(APIService.class).user_getUserDefaultAddress(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<AddressVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AddressVO>> call, Response<ApiResponseBody<AddressVO>> response) {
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
                // respAddresDetail ignores a null result and otherwise fills the address block and
                // the bean's receiveAddressId.
                view.respAddresDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AddressVO>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }
}
