/*
 * Sends the goods-list screen's network requests: goods categories, a paged goods search by
 * keyword, area, category and sort, the destination filter list, and hot-search statistics. Each
 * call is registered with retrofitCallAdd and removed in its callback, and a cancelled call
 * returns before touching anything. Results and errors go back to GoodTotalListFragment through
 * its resp, loading, toast and popup methods. Two fields carry state across calls: the last
 * keyword sent to statistics and the cached destination list.
 */
package com.telvivo.djlx.drive.ui.mall;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.GoodListVo;
import com.telvivo.djlx.drive.model.bean.GoodsCategoryVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodTotalListAppointer extends BaseAppointer<GoodTotalListFragment> {

    /**
     * Starts as null, so a first request with a null keyword records nothing, and a run of
     * requests with the same keyword records it once. Example: "tea" on page 1 is recorded, "tea"
     * on page 2 is not, "" replaces it (and is skipped as empty), and "tea" again is recorded
     * again.
     */
    private String mLastHotSearch;

    /**
     * After the first successful load, this list, with "全部" at index 0, is reused for every later
     * popup without a request.
     */
    private List<String> mDestinationList;

    public GoodTotalListAppointer(GoodTotalListFragment view) {
        super(view);
    }

    /**
     * 商品分类
     */
    public void getGoodsCategory() {
        // Turned off by inVisibleLoading in both callbacks, unless the call was cancelled.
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
                view.respGoodsCategory(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<GoodsCategoryVo>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A failed category request shows the no-data state rather than a toast.
                view.visibleNoData();
            }
        });
    }

    //根据分类ID和关键字查询商品
    public void user_getGoodsList(String key_info, String mLocalUltimatelyDestinationed, int categoryId, int fieldType, int sortType, int page, int pageSize) {
        // Empty keywords are skipped inside the hot-search call.
        // Only a keyword that differs from the last recorded one is recorded, so later pages and
        // refreshes do not record it again.
        if (!TextUtils.equals(key_info, mLastHotSearch)) {
            mLastHotSearch = key_info;
            user_addStatisticHotSearch(key_info);
        }
        // A zero categoryId, fieldType or sortType is sent as an empty string, for example
        // categoryId 0 gives "" and 5 gives "5"; page and pageSize are always sent as numbers.
        Map<String, String> params = Datas.paramsOf("name", key_info,
                "areaName", mLocalUltimatelyDestinationed,
                "categoryId", (categoryId == 0 ? "" : categoryId + ""),
                "fieldType", (fieldType == 0 ? "" : fieldType + ""),
                "sortType", (sortType == 0 ? "" : sortType + ""),
                "page", page + "",
                "pageSize", pageSize + "");
        Call<ApiResponseBody<GoodListVo>> call = ServiceUtil.createService(APIService.class).user_getGoodsList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<GoodListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<GoodListVo>> call, Response<ApiResponseBody<GoodListVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Runs before the success check, so placeholder views are hidden on both success
                // and HTTP error.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodListVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // The throwable is converted by ExceptionHandle to an ApiException, whose message
                // is shown as an error toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    //    获取目的地列表
    public void getAllActivityDestination(View attachView, TextView txView) {
        // Cache hit: the popup opens at once, with no progress dialog and no request.
        if (mDestinationList != null) {
            view.popupDestineFilterView(mDestinationList, attachView, txView);
            return;
        }
        // The progress dialog is dismissed in both callbacks unless the call was cancelled.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "type", 2 + "");
        Call<ApiResponseBody<List<String>>> call = ServiceUtil.createService(APIService.class).getAllActivityDestination(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<String>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<String>>> call, Response<ApiResponseBody<List<String>>> response) {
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
                mDestinationList = response.body().getResult();
                // "全部" is inserted only here, on the load that fills the cache, so it appears once
                // however often the popup opens.
                mDestinationList.add(0, "全部");
                view.popupDestineFilterView(mDestinationList, attachView, txView);

            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<String>>> call, Throwable t) {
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

    /**
     * The result is ignored: both callbacks only drop the call from tracking. A null or empty
     * keyword sends nothing.
     */
    public void user_addStatisticHotSearch(String key_info) {
        if (TextUtils.isEmpty(key_info)) {
            return;
        }
        Map<String, String> params = Datas.paramsOf(
                "content", key_info,
                "type", 2 + "");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticHotSearch(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);

            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);

            }
        });
    }
}
