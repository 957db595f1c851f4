/*
 * Backs the goods-detail page with network requests: loading the detail and its SKU list, toggling
 * the like flag, recording a page view, reading the cart count and adding to the cart. Every
 * request builds its parameters with Datas.paramsOf, creates the call from APIService, registers
 * it with retrofitCallAdd and enqueues it. Each callback first returns if the call was canceled,
 * then calls retrofitCallRemove before updating the fragment. Results reach the fragment through
 * its resp* methods, except the cart count, which goes to the caller's OnResponseCallback.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.CartShopVO;
import com.telvivo.djlx.drive.model.bean.GoodDetailVo;
import com.telvivo.djlx.drive.model.bean.GoodsSkuVo;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主要功能：
 * 1，请求数据或获取数据
 * 2，数据拼接
 * 3，Fragment 的 展示或隐藏 等等
 */
public class GoodDetailAppointer extends BaseAppointer<GoodDetailFragment> {

    public GoodDetailAppointer(GoodDetailFragment goodDetailFragment) {
        super(goodDetailFragment);
    }


    /**
     * Loads the goods detail. This method never shows progress itself but dismisses it. An HTTP
     * error or a network failure switches the page to its no-data state and shows a toast.
     */
    public void user_goodsDetail(int goodsId) {
        // The token is read from the current account when the request is built, and the goods id
        // is sent as its decimal string, so 42 becomes "42".
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "goodsId", "" + goodsId);
        Call<ApiResponseBody<GoodDetailVo>> call = ServiceUtil.createService(APIService.class).user_goodsDetail(params);
        // Registering the call with the base class pairs with retrofitCallRemove in both
        // callbacks, so only requests that are still pending stay registered.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodDetailVo>> call, Response<ApiResponseBody<GoodDetailVo>> response) {
                // A canceled call returns before any view method runs, so a request canceled while
                // in flight never touches the page.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // All sections are hidden first, so the page then shows either the no-data state
                // or whatever respGoodsDetail makes visible.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    // 处理错误
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }

                // A successful HTTP status is the only check made; the body's result goes straight
                // to the fragment.
                view.respGoodsDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodDetailVo>> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                // ExceptionHandle turns any throwable into an ApiException, and its message is
                // shown in the error-styled toast.
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

    public void geGoodsSkuList(int goodsId) {
        // Unlike the detail request, this one shows progress itself, and both of its callbacks
        // dismiss it.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "goodsId", "" + goodsId);
        Call<ApiResponseBody<List<GoodsSkuVo>>> call = ServiceUtil.createService(APIService.class).geGoodsSkuList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<GoodsSkuVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<GoodsSkuVo>>> call, Response<ApiResponseBody<List<GoodsSkuVo>>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Only the loading view is hidden, so an error leaves the rest of the page as it
                // was: a toast appears and no no-data state is shown.
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    // 处理错误
                    view.showToast(response.message());
                    return;
                }

                view.respGoodsSku(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<GoodsSkuVo>>> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

    public void user_addUserLike(GoodDetailVo vo, TextView tv_collect) {
        // 检查是否登录
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        final GoodDetailVo result = vo;

        view.showProgress();
        // The request asks for the opposite of the current state: isLike 1 sends "0", and any
        // other value sends "1".
        Map<String, String> params = Datas.paramsOf(
                "id", "" + result.goodsId,
                "isLike", result.isLike == 1 ? "0" : "1",
                "type", "" + 2);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserLike(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {


            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    // 处理错误
                    view.showToast(response.message());
                    return;
                }

                // 展示成功结果
                int alike = result.isLike == 1 ? 0 : 1;
                view.respAddUserLike(alike, tv_collect);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

    public void user_addStatisticPage(int goodsId, String inviteCode) {
        // 检查是否登录
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        Map<String, String> params = Datas.paramsOf(
                "channelType", "" + 1,
                "pageType", 2 + "",
                "objectId", "" + goodsId,
                "recommendCode", inviteCode);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticPage(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // A successful response needs no view update; only an HTTP error is reported.
                if (!response.isSuccessful()) {
                    // 处理错误
                    view.showToast(response.message());
                    return;
                }

            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled())
                    return;
                // A failure is only unregistered and shows no toast.
                retrofitCallRemove(call);
                view.dismissProgress();
            }
        });
    }

    /**
     * 获取购物车数量
     */
    public void cart_list(OnResponseCallback callback) {
        // 检查是否登录
        if (!AccountUtil.getInstance().hasLogin()) {
            // For a guest the callback is never called, so the caller keeps whatever count it
            // already had.
            return;
        }
        // One page of at most 100 cart entries is requested.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "pageNum", "1",
                "pageSize", "100");
        Call<ApiResponseBody<List<CartShopVO>>> call = ServiceUtil.createService(APIService.class).user_getGoodsCartList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<CartShopVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<CartShopVO>>> call, Response<ApiResponseBody<List<CartShopVO>>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    // 处理错误
                    view.showToast(response.message());
                    return;
                }


                List<CartShopVO> cartShopVOList = response.body().getResult();
                int total = 0;
                // The count is read from the first entry's goodsCartCnt only. A null or empty list
                // gives 0, so an empty cart reports 0 to the callback.
                if (cartShopVOList != null && cartShopVOList.size() != 0) {
                    CartShopVO cartShopVO = cartShopVOList.get(0);
                    total = cartShopVO.goodsCartCnt;
                }
                // The callback is optional and is reached only on a successful response.
                if (callback != null) {
                    callback.onResponse(total);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<CartShopVO>>> call, Throwable t) {
                if (call.isCanceled())
                    return;
                // A failure calls neither the callback nor any view method.
                retrofitCallRemove(call);
            }
        });
    }

    /**
     * 加入购物车
     */
    public void user_addGoodsCart(int goodsId, int num, int skuId, QrCodeBean qrcodeBean) {
        view.showProgress();
        String recommenderCode = "";
        String recommenderType = "";
        // Without a QR code bean, both recommender fields are sent as empty strings.
        if (qrcodeBean != null) {
            recommenderCode = qrcodeBean.recommenderCode;
            recommenderType = qrcodeBean.recommenderType;
        }
        // An skuId of 0 is passed as a null value instead of "0"; any other id is sent as its
        // decimal string.
        Map<String, String> params = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "goodsId", "" + goodsId,
                "buyCnt", "" + num,
                "recommenderCode", recommenderCode,
                "recommenderType", recommenderType,
                "skuId", skuId == 0 ? null : "" + skuId);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addGoodsCart(params);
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
                if (!response.isSuccessful()) {
                    // 处理错误
                    view.showToast(response.message());
                    return;
                }

                // The cart-count sync event is posted before the fragment callback, so other
                // listeners can refresh their counts after the add.
                EventBusDispatch.sendShopCountSycn();
                view.respAddGoodsCart(num, skuId);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }
}
