/*
 * Runs the network requests for a goods list screen and hands the results to the fragment given to
 * the constructor. getGoodsCategory loads the category list. user_getGoodsList loads one page of
 * goods and, when a new query starts, sends a hot-search statistic through
 * user_addStatisticHotSearch. getAllActivityDestination fetches the destinations once, keeps them
 * in mDestinationList, and reuses them for every later filter popup. Every request is an
 * asynchronous Retrofit enqueue, and its callbacks clear the view's loading states before they
 * deliver data or show a message.
 */
package com.telvivo.djlx.drive.fragment.appointer;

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
import com.telvivo.djlx.drive.fragment.GoodTotalListFragment;
import com.telvivo.djlx.drive.model.GoodListVo;
import com.telvivo.djlx.drive.model.GoodsCategoryVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodTotalListAppointer extends BaseAppointer<GoodTotalListFragment> {

    public GoodTotalListAppointer(GoodTotalListFragment view) {
        super(view);
    }

    /**
     * These hold the name and page of the previous user_getGoodsList call and start as null and 0.
     * They are overwritten on every call, whether or not the request later succeeds, so the
     * comparison in that method always sees the call just before it.
     */
    private String mLastSearchName;
    private int mLastSearchPage;

    public void getGoodsCategory() {
        // The loading state is shown before the request, and both callbacks hide it again.
        view.visibleLoading();

        // The token is read from the account singleton at call time, so a call made after a login
        // sends the current token.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());

        ServiceUtil.createService(APIService.class)
                .getGoodsCategory(params)
                .enqueue(new Callback<ApiResponseBody<List<GoodsCategoryVo>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<GoodsCategoryVo>>> call, Response<ApiResponseBody<List<GoodsCategoryVo>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // On a non-2xx HTTP status only the status message is shown, and
                        // respGoodsCategory is not called.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respGoodsCategory(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<GoodsCategoryVo>>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // A failed request shows the no-data state without a toast, which differs
                        // from the list request below.
                        view.visibleNoData();
                    }
                });
    }

    /**
     * 查询商品列表
     *
     * @param name          商品名称
     * @param areaName      目的地
     * @param categoryId    商品类型id，0=不限
     * @param fieldType     展示字段，0=不限
     * @param sortType      排序方式，0=默认
     * @param page          页码
     * @param pageSize      每页条数
     */
    public void user_getGoodsList(String name, String areaName, int categoryId, int fieldType, int sortType, int page, int pageSize) {
        // A list query with a non-empty name records that name as a hot search only when it starts
        // a new query: a different name, or a page not after the previous one for the same name.
        if (!TextUtils.equals(name, mLastSearchName) || page <= mLastSearchPage) {
            // Worked example: the previous call was "tea" page 1. A call for "tea" page 2 has an
            // equal name and 2 > 1, so nothing is recorded. A call for "tea" page 1 gives 1 <= 1,
            // so the word is recorded again. An empty name passes through here but is dropped
            // inside user_addStatisticHotSearch.
            user_addStatisticHotSearch(name);
        }
        // The new values are stored after the check, because storing them before would make every
        // call look like a repeat of itself.
        mLastSearchName = name;
        mLastSearchPage = page;


        // A zero category, field or sort value is sent as an empty string, and any other value is
        // sent as its decimal text. For example, categoryId 0 gives "" and 5 gives "5". The page
        // and page size are always sent as numbers.
        Map<String, String> params = Datas.paramsOf("name", name,
                "areaName", areaName,
                "categoryId", categoryId == 0 ? "" : categoryId + "",
                "fieldType", fieldType == 0 ? "" : fieldType + "",
                "sortType", sortType == 0 ? "" : sortType + "",
                "page", page + "",
                "pageSize", pageSize + "");

        ServiceUtil.createService(APIService.class)
                .user_getGoodsList(params)
                .enqueue(new Callback<ApiResponseBody<GoodListVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<GoodListVo>> call, Response<ApiResponseBody<GoodListVo>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // All state views are cleared before the success check, so they are hidden
                        // on both branches.
                        view.inVisibleAll();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // The GoodListVo result is passed on unchanged, and the fragment decides
                        // how the page is merged.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<GoodListVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();

                        // ExceptionHandle turns the Throwable into an ApiException, and its
                        // message is what the user sees. respListData is not called on this path.
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * This is null until the first successful destination response. From then on it holds the
     * server list with "全部" prepended, and it is reused without another request.
     */
    private List<String> mDestinationList;

    /**
     * 获得活动 目的地
     */
    public void getAllActivityDestination(View attachView, TextView txView) {
        // With a cached list the popup opens at once, and no progress or network call happens.
        if (mDestinationList != null) {
            ((GoodTotalListFragment) view).popupDestineFilterView(mDestinationList, attachView, txView);
            return;
        }

        // Only the progress indicator is shown here. The callbacks also call inVisibleLoading.
        view.showProgress();


        Map<String, String> params = Datas.paramsOf("type", "2");

        ServiceUtil.createService(APIService.class)
                .getAllActivityDestination(params)
                .enqueue(new Callback<ApiResponseBody<List<String>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<String>>> call, Response<ApiResponseBody<List<String>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // The list is cached before the popup is shown, so a second tap takes the
                        // early-return path above.
                        mDestinationList = response.body().getResult();

                        // "全部" is inserted at index 0 only once, because later calls reuse the
                        // cached list. For example, a server list ["A","B"] becomes
                        // ["全部","A","B"]. The popup uses the attachView and txView captured from
                        // the call that started this request.
                        mDestinationList.add(0, "全部");
                        ((GoodTotalListFragment) view).popupDestineFilterView(mDestinationList, attachView, txView);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<String>>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();

                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * 添加热搜词统计
     *
     * @param content 词语关键字
     */
    public void user_addStatisticHotSearch(String content) {
        // Null or empty keywords are never sent.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Map<String, String> params = Datas.paramsOf(
                "content", content,
                "type", "2");

        ServiceUtil.createService(APIService.class)
                .user_addStatisticHotSearch(params)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    }
                });
    }
}
