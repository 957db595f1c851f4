/*
 * Presenter for a shopping-cart fragment that runs each cart operation as an asynchronous Retrofit
 * request and reports the outcome back to that fragment. Loading the cart takes two requests in a
 * row: the valid shops are fetched first, then the invalid goods, which are appended as one extra
 * shop entry before the combined list goes to the view. Delete, add, reduce and update requests
 * hide the progress indicators when they finish, then notify the caller's callback or the view,
 * and most of them also fire a home-screen event through EventBusDispatch. The only shared state
 * is the QR-code bean set through setQrCodeBean, whose recommender code and type are sent with
 * every add, reduce and update request.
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
import com.telvivo.djlx.drive.model.bean.AddressListVO;
import com.telvivo.djlx.drive.model.bean.CartGoodVO;
import com.telvivo.djlx.drive.model.bean.CartShopVO;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.network.APIService;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every callback reports through the fragment given to the constructor, so results can arrive on
 * the view at any later time, after the calling method has returned.
 */
public class NaviShopCartAppointer extends BaseAppointer<NaviShopCartFragment> {
    /**
     * Null until setQrCodeBean is called; while it is null, the add, reduce and update requests
     * send empty strings for recommenderCode and recommenderType.
     */
    private QrCodeBean qrCodeBean;
    public NaviShopCartAppointer(NaviShopCartFragment view) {
        super(view);
    }

    public void setQrCodeBean(QrCodeBean qrCodeBean) {
        this.qrCodeBean = qrCodeBean;
    }

    /**
     * Loads one page of the cart; the page numbers are sent as decimal strings, so pageNum 1 and
     * pageSize 20 become "1" and "20". A logged-out user gets a null list with no request made,
     * which lets the view end its refresh.
     */
    public void cart_list(int pageNum, int pageSize){
        if(!AccountUtil.getInstance().hasLogin()){
            view.respListData(null);
            return;
        }
        // The token is read at call time, so a login that happens between calls is picked up by
        // the next request.
        final Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "pageNum", "" + pageNum,
                "pageSize", "" + pageSize);
        ServiceUtil.createService(APIService.class)
                .user_getGoodsCartList(map)
                .enqueue(new Callback<ApiResponseBody<List<CartShopVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<CartShopVO>>> call,
                                           Response<ApiResponseBody<List<CartShopVO>>> response) {
                        // Both indicators are hidden before the outcome is checked, so they are
                        // cleared on success and on HTTP error alike.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // On an HTTP error the message is shown and null is passed, as in
                        // onFailure, so the refresh ends.
                        if(!response.isSuccessful()){
                            view.showToast(response.message());
                            view.respListData(null);
                            return;
                        }
                        // The view is not given the valid list here; it is handed on to the second
                        // request and reaches the view only through that request's callback,
                        // together with any invalid goods.
                        user_getInvalidGoodsCartList(pageNum, pageSize, response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<CartShopVO>>> call, Throwable t) {
                        // The null list is delivered first so the refresh ends; then all state
                        // views are hidden and one is shown by exception type. A throwable that is
                        // neither a ConnectException nor an ApiException leaves every state view
                        // hidden.
                        view.respListData(null);
                        view.dismissProgress();
                        view.inVisibleAll();
                        if(t instanceof ConnectException) {
                            view.visibleNoNetWork();
                        }else if(t instanceof ApiException){
                            view.visibleNoData();
                        }
                    }
                });
    }

    /**
     * Takes the valid shop list from cart_list, which may be null, and adds the invalid goods to
     * it as a trailing group. It uses the same token and page parameters as cart_list and repeats
     * the same login check.
     */
    public void user_getInvalidGoodsCartList(int pageNum, int pageSize, final List<CartShopVO> datas){
        if(!AccountUtil.getInstance().hasLogin()){
            view.respListData(null);
            return;
        }
        final Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "pageNum", "" + pageNum,
                "pageSize", "" + pageSize);
        ServiceUtil.createService(APIService.class)
                .user_getInvalidGoodsCartList(map)
                .enqueue(new Callback<ApiResponseBody<List<CartGoodVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<CartGoodVO>>> call,
                                           Response<ApiResponseBody<List<CartGoodVO>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // If this second request fails at HTTP level, the valid shops already
                        // fetched in datas are dropped and the view receives null.
                        if(!response.isSuccessful()){
                            view.showToast(response.message());
                            view.respListData(null);
                            return;
                        }
                        List<CartGoodVO> result = response.body().getResult();
                        // This is the same object the caller passed in, not a copy, so adding the
                        // pseudo shop changes the caller's list in place.
                        List<CartShopVO> list = datas;
                        // When the invalid list is null or empty, no group is added and datas goes
                        // to the view unchanged, which may itself be null.
                        if(result!=null && result.size()>0){
                            // invalid goods are grouped under a pseudo shop entry
                            CartShopVO shopNode=new CartShopVO();
                            // Besides the goods list and the label, the pseudo shop gets only a
                            // creator id of -1; every other field keeps the default from
                            // CartShopVO's constructor.
                            shopNode.goodsCreatorId = -1;
                            shopNode.goodsCartInfoList = result;
                            // The count is put into %s as a string, so three invalid items give
                            // the label "失效宝贝3件".
                            shopNode.companyName=String.format("失效宝贝%s件","" + result.size());
                            // This adds to the caller's list, or to a new one when it is null, so
                            // the invalid group always comes after the valid shops.
                            if(list==null){
                                list = new ArrayList<>();
                            }
                            list.add(shopNode);
                        }
                        // This is the one place where a successful cart load reaches the view, and
                        // it runs only after both requests have come back.
                        view.respListData(list);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<CartGoodVO>>> call, Throwable t) {
                        // On a transport failure, the valid shops from the first request are
                        // dropped as well, and the view gets the same null-and-state handling as
                        // in cart_list.
                        view.respListData(null);
                        view.dismissProgress();
                        view.inVisibleAll();
                        if(t instanceof ConnectException) {
                            view.visibleNoNetWork();
                        }else if(t instanceof ApiException){
                            view.visibleNoData();
                        }
                    }
                });
    }

    /**
     * Deletes the given cart ids, passed through as one string without changes. The position is
     * not sent to the server; it is only handed back to the view on success so the matching row
     * can be removed.
     */
    public void del_cart(final int position, String goodsCartIds){
        view.showProgress();
        Map<String,String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsCartIds", goodsCartIds);
        ServiceUtil.createService(APIService.class)
                .user_deleteGoodsCart(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The view is told about the deletion before the home-screen event is
                        // sent.
                        view.respDelcart(position);
                        EventBusDispatch.sendGoodLineHomeFrag();
                    }
                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // ExceptionHandle turns any throwable into an ApiException whose message
                        // is shown as an error toast; the list state views are not changed here.
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * Same request as the position-based overload, but success is reported to an optional callback
     * instead of to the view, and the home-screen event is still sent.
     */
    public void del_cart(String goodsCartIds,OnResponseCallback callback){
        view.showProgress();
        Map<String,String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsCartIds", goodsCartIds);
        ServiceUtil.createService(APIService.class)
                .user_deleteGoodsCart(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        if(callback!=null){
                            // The callback receives the literal string "null", not a null
                            // reference, so it signals success without passing a payload.
                            callback.onResponse("null");
                        }
                        EventBusDispatch.sendGoodLineHomeFrag();
                    }
                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * Deletes one entry, with the int id turned into the id string, so cartId 42 is sent as "42".
     * Unlike the string overload, a success here sends no home-screen event.
     */
    public void del_cart(int cartId, OnResponseCallback callback){
        view.showProgress();
        Map<String,String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsCartIds", "" + cartId);
        ServiceUtil.createService(APIService.class)
                .user_deleteGoodsCart(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        if(callback!=null){
                            callback.onResponse("null");
                        }
                    }
                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * A logged-out user gets no request and no callback on the view at all, unlike cart_list,
     * which answers with null.
     */
    public void address_list(int pageNum, int pageSize){
        if(!AccountUtil.getInstance().hasLogin()){
            return;
        }
        final Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "pageNum", "" + pageNum,
                "pageSize", "" + pageSize);
        ServiceUtil.createService(APIService.class)
                .address_list(map)
                .enqueue(new Callback<ApiResponseBody<AddressListVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<AddressListVO>> call,
                                           Response<ApiResponseBody<AddressListVO>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if(!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }
                        // The AddressListVO result is passed on as it is, without checking its
                        // contents.
                        view.respAddressList(response.body().getResult());
                    }
                    @Override
                    public void onFailure(Call<ApiResponseBody<AddressListVO>> call, Throwable t) {
                        // A failure only hides the indicators; no toast or state view tells the
                        // user that the address request failed.
                        view.dismissProgress();
                        view.inVisibleLoading();
                    }
                });
    }

    /**
     * Sets a cart entry to buyCnt through the reduce endpoint. goodsCartId, goodsId and skuId are
     * copied from the entry as they are, so a skuId of 0 is sent as "0", while the add and update
     * requests replace 0 with null.
     */
    public void user_reduceGoodsCart(CartGoodVO cartGoodVO, int buyCnt, final OnResponseCallback callback){
        view.showProgress();
        // Empty defaults apply when no QR-code bean has been set, so the two recommender keys are
        // always given a value.
        String recommenderCode="";
        String recommenderType="";
        if(qrCodeBean!=null){
            recommenderCode=qrCodeBean.recommenderCode;
            recommenderType=qrCodeBean.recommenderType;
        }
        final Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsCartId", "" + cartGoodVO.goodsCartId,
                "goodsId", "" + cartGoodVO.goodsId,
                "buyCnt", "" + buyCnt,
                "recommenderCode", recommenderCode,
                "recommenderType", recommenderType,
                "skuId", "" + cartGoodVO.skuId);
        ServiceUtil.createService(APIService.class)
                .user_reduceGoodsCart(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if(!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }
                        if(callback!=null){
                            callback.onResponse("null");
                        }
                        // After the callback, the home-screen event is sent so other screens can
                        // refresh their cart state.
                        EventBusDispatch.sendGoodLineHomeFrag();
                    }
                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * Adds a good by id, for callers that have no CartGoodVO. Success is reported only to the
     * callback, and no home-screen event is sent, unlike the CartGoodVO overload.
     */
    public void user_addGoodsCart(int goodId, int buyCnt, int skuId, final OnResponseCallback callback){
        view.showProgress();
        String recommenderCode="";
        String recommenderType="";
        if(qrCodeBean!=null){
            recommenderCode=qrCodeBean.recommenderCode;
            recommenderType=qrCodeBean.recommenderType;
        }
        // A skuId of 0 is passed to paramsOf as a null value rather than "0"; any other id is sent
        // as its decimal string, so 15 becomes "15".
        final Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsId", "" + goodId,
                "buyCnt", "" + buyCnt,
                "recommenderCode", recommenderCode,
                "recommenderType", recommenderType,
                "skuId", skuId==0?null:""+skuId);
        ServiceUtil.createService(APIService.class)
                .user_addGoodsCart(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if(!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }
                        if(callback!=null){
                            callback.onResponse("null");
                        }
                    }
                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * Same add request, but the good id and sku come from an existing cart entry, and the
     * home-screen event is sent on success.
     */
    public void user_addGoodsCart(CartGoodVO cartGoodVO, int buyCnt, final OnResponseCallback callback){
        view.showProgress();
        String recommenderCode="";
        String recommenderType="";
        if(qrCodeBean!=null){
            recommenderCode=qrCodeBean.recommenderCode;
            recommenderType=qrCodeBean.recommenderType;
        }
        // No goodsCartId is sent, so the server identifies the line only by goodsId and skuId,
        // with skuId 0 again mapped to null.
        final Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsId", "" + cartGoodVO.goodsId,
                "buyCnt", "" + buyCnt,
                "recommenderCode", recommenderCode,
                "recommenderType", recommenderType,
                "skuId", cartGoodVO.skuId==0?null:""+cartGoodVO.skuId);
                ServiceUtil.createService(APIService.class)
                .user_addGoodsCart(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if(!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }
                        if(callback!=null){
                            callback.onResponse("null");
                        }
                        EventBusDispatch.sendGoodLineHomeFrag();
                    }
                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

    /**
     * Changes the quantity of an existing entry. Unlike the add request, it also sends
     * goodsCartId, and like the add request, it maps a skuId of 0 to null.
     */
    public void user_updateGoodsCart(CartGoodVO cartGoodVO, int buyCnt, final OnResponseCallback callback){
        view.showProgress();
        String recommenderCode="";
        String recommenderType="";
        if(qrCodeBean!=null){
            recommenderCode=qrCodeBean.recommenderCode;
            recommenderType=qrCodeBean.recommenderType;
        }
        // buyCnt is sent as given, with no check on its range in this method.
        final Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsId", "" + cartGoodVO.goodsId,
                "goodsCartId", "" + cartGoodVO.goodsCartId,
                "buyCnt", "" + buyCnt,
                "recommenderCode", recommenderCode,
                "recommenderType", recommenderType,
                "skuId", cartGoodVO.skuId==0?null:""+cartGoodVO.skuId);
                ServiceUtil.createService(APIService.class)
                .user_updateGoodsCart(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if(!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }
                        if(callback!=null){
                            callback.onResponse("null");
                        }
                        // The home-screen event is sent only after a successful update and after
                        // the callback has run, never when the HTTP request fails.
                        EventBusDispatch.sendGoodLineHomeFrag();
                    }
                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // Failure is reported the same way as in the other write requests:
                        // indicators hidden, and an error toast built from the message of the
                        // converted ApiException.
                        ApiException ex = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(ex.getMessage());
                    }
                });
    }

}
