/*
 * Backs the goods home screen with three server calls: loading the goods categories, paging the
 * goods list while recording hot searches, and adding a good to the cart. Each call is registered
 * through retrofitCallAdd and deregistered in its callback, and a canceled call skips all
 * handling. Results and errors go back to GoodLineHomeFragment. The add-to-cart callback also
 * updates the GoodVo it was given, so the fragment can redraw that row.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.text.TextUtils;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.GoodListVo;
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.model.bean.GoodsCategoryVo;
import com.telvivo.djlx.drive.model.bean.SkuVO;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodLineHomeAppointer extends BaseAppointer<GoodLineHomeFragment> {

    /**
     * Last keyword sent to user_getGoodsList. It is null at the start, so a null first key records
     * nothing.
     */
    private String mLastHotSearch;

    public GoodLineHomeAppointer(GoodLineHomeFragment view) {
        super(view);
    }

    /**
     * Shows loading, then on success passes the category list to respGoodsCategory. A non-success
     * reply only toasts its message, while a transport failure shows the no-data view instead of a
     * toast.
     */
    public void getGoodsCategory() {
        view.visibleLoading();
        // The category request carries only the current account token.
        Map<String, String> datas = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );
        Call<ApiResponseBody<List<GoodsCategoryVo>>> call =
                ServiceUtil.createService(APIService.class).getGoodsCategory(datas);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<GoodsCategoryVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<GoodsCategoryVo>>> call, Response<ApiResponseBody<List<GoodsCategoryVo>>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respGoodsCategory(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<GoodsCategoryVo>>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.visibleNoData();
            }
        });
    }

    /**
     * Same parameter rules as the grid list. categoryId 0 sends an empty categoryId and
     * isRecommend "1", and a non-empty key that differs from the last one logged is logged as a
     * hot search first, so later pages and refreshes do not log it again.
     */
    public void user_getGoodsList(String key, int categoryId, int page, int pageSize) {
        if (!TextUtils.equals(key, mLastHotSearch)) {
            mLastHotSearch = key;
            user_addStatisticHotSearch(key);
        }
        Map<String, String> datas = Datas.paramsOf(
                "name", key,
                "categoryId", categoryId == 0 ? "" : categoryId + "",
                "isRecommend", categoryId == 0 ? "1" : "",
                "page", page + "",
                "pageSize", pageSize + ""
        );
        Call<ApiResponseBody<GoodListVo>> call = ServiceUtil.createService(APIService.class).user_getGoodsList(datas);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodListVo>> call, Response<ApiResponseBody<GoodListVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodListVo>> call, Throwable t) {
                if (call.isCanceled()) return;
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
     * Fire-and-forget hot-search record: an empty key is skipped, the type is "2", and the
     * callbacks only deregister the call.
     */
    public void user_addStatisticHotSearch(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Map<String, String> datas = Datas.paramsOf(
                "content", key,
                "type", "2"
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticHotSearch(datas);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
            }
        });
    }

    /**
     * pos is not sent to the server; it comes back with the updated bean so the fragment knows
     * which row changed. A skuId of 0 means no SKU, and null is passed for skuId in that case.
     */
    public void user_addGoodsCart(int pos, GoodVo bean, int buyCnt, int skuId, String remark) {
        // The progress shown here is dismissed in both callbacks.
        view.showProgress();
        if (AccountUtil.getInstance().hasLogin()) {
            AccountUtil.getInstance().getUserType();
            AccountUtil.getInstance().getUserRecomCode();
        }
        Map<String, String> datas = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "goodsId", bean.goodsId + "",
                "buyCnt", buyCnt + "",
                "skuId", skuId == 0 ? null : (skuId + "")
        );
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addGoodsCart(datas);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // On success, the cart-count event is sent and the toast shown before the bean is
                // changed.
                EventBusDispatch.sendUpdaeShopNum();
                view.showToast("已加入购物车");
                if (skuId != 0) {
                    // buyCnt replaces the matching SKU's count rather than adding to it. Only the
                    // first SKU with that id changes, and a skuId not in the list changes nothing.
                    for (SkuVO skuVO : bean.goodsSkuList) {
                        if (skuVO.id == skuId) {
                            skuVO.buyCnt = buyCnt;
                            break;
                        }
                    }
                    int num = 0;
                    // The good's total is the sum over all its SKUs: SKU counts of 1 and 2, with
                    // the second set to 4, give 5.
                    for (SkuVO skuVO : bean.goodsSkuList) {
                        num += skuVO.buyCnt;
                    }
                    bean.buyCnt = num;
                } else {
                    // Without a SKU buyCnt is also the new total, so 2 already in the cart plus 1
                    // is sent and kept as 3.
                    bean.buyCnt = buyCnt;
                }

                // The same bean instance that was passed in is mutated and handed back with its
                // list position.
                view.respAddGoodsCart(pos, bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A failure toasts the ApiException message and leaves the bean unchanged.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


}
