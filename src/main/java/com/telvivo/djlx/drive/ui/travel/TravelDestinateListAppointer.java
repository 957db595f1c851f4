/*
 * Runs the Retrofit requests for the destination list fragment and hands each result back to it.
 * Every call is registered with retrofitCallAdd and removed in its callback; a cancelled call
 * returns at once, so none of its UI updates run. Searches record the keywords as a hot search
 * only when they change. The destination filter list is fetched once, given a leading "全部" entry,
 * and reused for later popups.
 */
package com.telvivo.djlx.drive.ui.travel;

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
import com.telvivo.djlx.drive.model.bean.ActivitySearchBean;
import com.telvivo.djlx.drive.model.bean.ActivitySearchVo;
import com.telvivo.djlx.drive.model.bean.ActivityTypeVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelDestinateListAppointer extends BaseAppointer<TravelDestinateListFragment> {

    /**
     * Keywords of the last search that was recorded as a hot search; null until the first search.
     */
    private String mLastHotSearch;

    public TravelDestinateListAppointer(TravelDestinateListFragment view) {
        super(view);
    }

    public void user_activitySearch(ActivitySearchBean obj, int page, int pageSize) {
        // Logs the keywords as a hot search first; empty keywords are skipped there.
        // Only a keyword that differs from the last recorded one is recorded, so later pages and
        // refreshes do not record it again.
        if (!TextUtils.equals(obj.keywords, mLastHotSearch)) {
            mLastHotSearch = obj.keywords;
            user_addStatisticHotSearch(obj.keywords);
        }
        // A type id of 0 is sent as an empty string and any other id as its decimal text, so 5
        // becomes "5"; isOpen is always "0", and page and pageSize go as strings.
        Map<String, String> params= Datas.paramsOf(
                "isOpen","0"
                ,"destination",obj.destination
                ,"oneActivityTypeId"
                ,obj.oneActivityTypeId==0?"":(obj.oneActivityTypeId+"")
                ,"endDays",obj.endDays
                ,"endPrice",obj.endPrice,
                 "keywords",obj.keywords
                ,"month",obj.month
                ,"startDays",obj.startDays
                ,"startPrice",obj.startPrice
                ,"twoActivityTypeId"
                ,obj.twoActivityTypeId==0?"":(obj.twoActivityTypeId+"")
                ,"page",page+""
                ,"pageSize",pageSize+"");
        Call<ApiResponseBody<ActivitySearchVo>> call= ServiceUtil.createService(APIService.class).user_activitySearch(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<ActivitySearchVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ActivitySearchVo>> call, Response<ApiResponseBody<ActivitySearchVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // The loading and progress states are cleared before the outcome is checked, so
                // they end whether the request succeeded or not.
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    // Passing null still lets the fragment end its paging state before the message
                    // toast is shown.
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
                // A successful response is expected to carry a body; its result goes straight to
                // the fragment.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ActivitySearchVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // On failure the fragment also gets null, then the handled exception's message is
                // shown as an error toast.
                view.respListData(null);
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    private List<String> mDestinationList;

    public void getAllActivityDestination(View mSureView, TextView mTextView,int type) {
        // Once loaded, the cached list is shown for any later type value without a new request or
        // a progress indicator.
        if(mDestinationList!=null){
            view.popupDestineFilterView(mDestinationList, mSureView, mTextView);
            return;
        }
        view.showProgress();
        Map<String, String> params= Datas.paramsOf("type","1",
                "activityType",""+type);
        Call<ApiResponseBody<List<String>>> call= ServiceUtil.createService(APIService.class).getAllActivityDestination(params);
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
                mDestinationList=response.body().getResult();
                // Inserts "全部" at index 0 of the fetched list; the insert happens once per fetch,
                // because later calls take the cached branch above.
                mDestinationList.add(0,"全部");
                view.popupDestineFilterView(mDestinationList, mSureView, mTextView);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<String>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A failed fetch leaves mDestinationList null, so the next call requests it again.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    public void user_addStatisticHotSearch(String content) {
        // Null or empty content records nothing and makes no request.
        if(TextUtils.isEmpty(content)){
            return ;
        }
        Map<String, String> params= Datas.paramsOf("content",content,
                "type","1");
        Call<ApiResponseBody> call= ServiceUtil.createService(APIService.class).user_addStatisticHotSearch(params);
        retrofitCallAdd(call);
        // Only removes the call from tracking; the result is not shown to the user either way.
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

    public void activityLocalType() {
        // Sends the current account token as the only parameter.
        Map<String, String> params= Datas.paramsOf("token",
                AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<List<ActivityTypeVo>>> call= ServiceUtil.createService(APIService.class).activityLocalType(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<ActivityTypeVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<ActivityTypeVo>>> call, Response<ApiResponseBody<List<ActivityTypeVo>>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                // This method does not call showProgress itself, so dismissProgress only clears
                // progress shown elsewhere.
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respLocalType(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<ActivityTypeVo>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A failure shows the fragment's empty state instead of a toast.
                view.visibleNoData();
            }
        });
    }
}
