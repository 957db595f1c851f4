/*
 * Runs the searches behind a destination-filtered activity list and the destination filter popup,
 * and passes each outcome to the fragment held as `view` by the base class. A search builds a
 * query map from an ActivitySearchBean plus paging values, sends it through a service from
 * ServiceUtil.createService, and returns the result through respListData. Before each search it
 * files the keywords as a hot-search record in a separate request whose outcome is ignored. The
 * destination list is fetched once and kept in a field with a "全部" entry at the front, so later
 * popups open from that copy without another request. All replies arrive asynchronously through
 * Retrofit callbacks, which first clear the fragment's progress and loading indicators.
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
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.TravelDestinateListFragment;
import com.telvivo.djlx.drive.model.ActivitySearchBean;
import com.telvivo.djlx.drive.model.ActivitySearchVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelDestinateListAppointer extends BaseAppointer<TravelDestinateListFragment> {

    public TravelDestinateListAppointer(TravelDestinateListFragment view) {
        super(view);
    }

    /**
     * Cached destination list. It is null until the first successful fetch; after that it holds
     * the server list with "全部" inserted at index 0, and getAllActivityDestination opens the popup
     * from it without a request.
     */
    private List<String> mDestinationList;

    /** 获得活动列表 */
    public void user_activitySearch(ActivitySearchBean bean, int page, int pageSize) {
        // This runs on every call, including calls for later pages, so the same keywords can be
        // recorded more than once; empty or null keywords are dropped inside the called method.
        user_addStatisticHotSearch(bean.keywords);

        // activityType is fixed at "2" and isOpen at "0"; the other filters come from the bean as
        // strings. page and pageSize become text by concatenation, so page 3 is sent as "3".
        Map<String, String> map = Datas.paramsOf("activityType", "2",
                "isOpen", "0",
                "destination", bean.destination,
                "endDays", bean.endDays,
                "endPrice", bean.endPrice,
                "keywords", bean.keywords,
                "month", bean.month,
                "startDays", bean.startDays,
                "startPrice", bean.startPrice,

                "page", page + "",
                "pageSize", pageSize + "");
        ServiceUtil.createService(APIService.class)
                .user_activitySearch(map)
                .enqueue(new Callback<ApiResponseBody<ActivitySearchVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<ActivitySearchVo>> call, Response<ApiResponseBody<ActivitySearchVo>> response) {
                        // Success and HTTP error replies both clear the progress, loading and all
                        // state views before the branch below.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // On an HTTP error status only the status message is shown; respListData
                        // is not called, so the list keeps its current content.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<ActivitySearchVo>> call, Throwable t_) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.inVisibleAll();
                        // On a transport failure the fragment gets null as the list data, and then
                        // sees the message of the ApiException built by ExceptionHandle.
                        view.respListData(null);
                        ApiException e = ExceptionHandle.handleException(t_);
                        view.showToastCustomWrong(e.getMessage());
                    }
                });
    }

    /** 获取支持的目的地列表  */
    public void getAllActivityDestination(final View attachView, final TextView txView) {
        // Cached path: the popup opens at once, with no progress dialog and no request.
        if(mDestinationList != null){
            view.popupDestineFilterView(mDestinationList,attachView,txView);
            return;
        }
        view.showProgress();
        // The destination query sends only type "1".
        Map<String, String> map = Datas.paramsOf("type","1");
        ServiceUtil.createService(APIService.class)
                .getAllActivityDestination(map)
                .enqueue(new Callback<ApiResponseBody<List<String>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<String>>> call, Response<ApiResponseBody<List<String>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The list is stored before the insert below, so the cached copy already
                        // holds "全部". Cached calls return early and never reach this insert, so it
                        // is not added twice.
                        mDestinationList = response.body().getResult();
                        mDestinationList.add(0,"全部");
                        view.popupDestineFilterView(mDestinationList,attachView,txView);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<String>>> call, Throwable t_) {
                        // A failed fetch leaves mDestinationList null, so the next call sends the
                        // request again.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        ApiException e = ExceptionHandle.handleException(t_);
                        view.showToastCustomWrong(e.getMessage());
                    }
                });
    }

    /** 新增热门搜索记录 */
    public void user_addStatisticHotSearch(String value) {
        // Empty or null text is not recorded, and no request is made.
        if(TextUtils.isEmpty(value)) return;
        Map<String, String> map = Datas.paramsOf("content", value,
                "type", "1");
        ServiceUtil.createService(APIService.class)
                .user_addStatisticHotSearch(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    // Both callbacks are empty, so the result of the hot-search record never
                    // reaches the user.
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t_) {
                    }

                });
    }

}
