/*
 * Runs this tab's network requests through Retrofit and passes each result back to the fragment,
 * which the base class holds as `view`. Each method builds a parameter map, creates the service
 * call, registers it with retrofitCallAdd and enqueues it. Both callbacks return early on a
 * cancelled call; otherwise they unregister the call before touching the view. Successful bodies
 * go either to fragment methods such as respAdvertisement or to an OnResponseCallback supplied by
 * the caller. The fragment creates one instance of this class for itself and calls onDestroy on it
 * when the fragment is destroyed.
 */
package com.telvivo.djlx.drive.ui.navigation;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.AdvertisementVo;
import com.telvivo.djlx.drive.model.bean.CartShopVO;
import com.telvivo.djlx.drive.model.bean.GoodsCategoryVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviTab3_aAppointer extends BaseAppointer<NaviTab3_aFragment> {

    /**
     * The fragment passed here becomes the `view` that every callback below updates.
     */
    public NaviTab3_aAppointer(NaviTab3_aFragment iView) {
        super(iView);
    }

    /**
     * Loads the banner ads for one screen location; the int is sent as a string, so the fragment's
     * call with 2 sends location "2".
     */
    public void getAdvertisement(int tabId) {
        Map<String, String> params = Datas.paramsOf("location", tabId + "");
        Call<ApiResponseBody<AdvertisementVo>> call = ServiceUtil.createService(APIService.class).getAdvertisement(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<AdvertisementVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AdvertisementVo>> call, Response<ApiResponseBody<AdvertisementVo>> response) {
                // The cancellation check comes before retrofitCallRemove and before any view call,
                // so a cancelled request leaves the UI untouched.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Loading and content are hidden first; then either the no-data state or the
                // banner is shown, depending on the outcome.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.visibleNoData();
                    view.showToast(response.message());
                    return;
                }
                // A null result still reaches respAdvertisement, which then rebuilds the pager but
                // leaves the banner alone.
                view.respAdvertisement(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AdvertisementVo>> call, Throwable throwable) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // The transport-failure path shows the no-data state, as an HTTP error does.
                view.visibleNoData();
                // ExceptionHandle turns the raw throwable into an ApiException, and that
                // exception's message is shown instead of the throwable's own text.
                ApiException apiException = ExceptionHandle.handleException(throwable);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * Shows the progress dialog before sending; both callbacks dismiss it. The request is still
     * sent when no callback is given, but its result is then dropped.
     */
    public void countFWBReadCnt(String id, final OnResponseCallback callback) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("id", id);
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).countFWBReadCnt(params);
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
                    view.showToast(response.message());
                    return;
                }
                if (callback != null) {
                    // The result is passed on in string form; the fragment parses it back into a
                    // number.
                    String ret = response.body().getResult().toString();
                    callback.onResponse(ret);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Unlike getAdvertisement, this path toasts the throwable's own message without
                // passing it through ExceptionHandle.
                view.showToastCustomWrong(throwable.getMessage());
            }
        });
    }



    /**
     * Requests the goods categories with the login token and shows the loading state until either
     * callback hides it.
     */
    public void getGoodsCategory() {
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<List<GoodsCategoryVo>>> call = ServiceUtil.createService(APIService.class).getGoodsCategory(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<GoodsCategoryVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<GoodsCategoryVo>>> call, Response<ApiResponseBody<List<GoodsCategoryVo>>> response) {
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
                // On success the list goes to respGoodsCategory, which replaces the pager's
                // adapter.
                view.respGoodsCategory(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<GoodsCategoryVo>>> call, Throwable throwable) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A transport failure switches to the no-data state without a toast.
                view.visibleNoData();
            }
        });
    }

    /**
     * Records one page visit with fixed codes, channelType "1" and pageType "3"; nothing is sent
     * for a guest.
     */
    public void user_addStatisticPage() {
        if(!AccountUtil.getInstance().hasLogin()){
            return;
        }
        Map<String, String> params = Datas.paramsOf("channelType", "1", "pageType", "3");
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
                // The success body is not read; only a failed HTTP status gives visible feedback.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
            }
        });
    }

    /**
     * Requests the user profile behind the loading state. On success the callback only hides views
     * and does not read the body.
     */
    public void user_getPersonInfo() {
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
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
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable throwable) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // As in getAdvertisement, the failure message comes from the ApiException built by
                // ExceptionHandle.
                ApiException apiException = ExceptionHandle.handleException(throwable);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * Fetches the cart and reports a single count to the callback. For a guest it returns without
     * calling the callback, so the badge keeps its current state.
     */
    public void cart_list(final OnResponseCallback callback) {
        if(!AccountUtil.getInstance().hasLogin()){
            return;
        }
        // One page of up to 100 shops is requested, starting at page "1".
        Map<String, String> params = Datas.paramsOf("token",AccountUtil.getInstance().getToken(),
                "pageNum","1","pageSize","100");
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
                    view.showToast(response.message());
                    return;
                }
                List<CartShopVO> shops = response.body().getResult();
                int cnt = 0;
                // The count is the first shop's goodsCartCnt and is not summed across shops. A
                // null or empty list gives 0; for example, shops with counts 3 and 5 report 3.
                if(null!=shops && shops.size()!=0){
                    CartShopVO shopVO = shops.get(0);
                    cnt = shopVO.goodsCartCnt;
                }
                if (callback != null) {
                    // The value is boxed as an Integer; the fragment casts params[0] back to int.
                    callback.onResponse(cnt);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<CartShopVO>>> call, Throwable throwable) {
                if (call.isCanceled()) {
                    return;
                }
                // A failure only unregisters the call: the callback is not invoked and the badge
                // is left as it was.
                retrofitCallRemove(call);
            }
        });

    }

}
