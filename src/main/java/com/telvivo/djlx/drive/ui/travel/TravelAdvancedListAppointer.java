/*
 * Issues the network requests behind the advanced list fragment: category types, paged search, the
 * city service check, the destination filter list, hot-search statistics and partner user-centre
 * data. Each method builds a parameter map with Datas.paramsOf, creates an APIService call,
 * registers it with retrofitCallAdd and enqueues it. Every callback first returns if the call was
 * cancelled, then removes the call and updates the fragment. Two fields carry state between calls:
 * the last recorded search keyword, and the cached destination list.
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
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelAdvancedListAppointer extends BaseAppointer<TravelAdvancedListFragment> {

    /**
     * Holds the keyword last sent to hot-search statistics. It starts null, and TextUtils.equals
     * treats two nulls as equal, so a first search with null keywords records nothing. A first
     * search for "hotel" records it, and a repeat of "hotel" on the next page does not.
     */
    private String mLastHotSearch;

    /**
     * Filled on the first successful destination request, with "全部" already at index 0. Every
     * later getAllActivityDestination call then reuses it, whatever activityType it is given.
     */
    private List<String> mDestinationList;//所有产品目的地

    public TravelAdvancedListAppointer(TravelAdvancedListFragment view) {
        super(view);
    }

    /**
     * 获取定制下所有分类类型
     */
    public void activityLocalType() {
        // Only the token is sent. This request shows no progress of its own, but its callbacks
        // still dismiss progress when the reply arrives.
        Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());

        Call<ApiResponseBody<List<ActivityTypeVo>>> call = ServiceUtil.createService(APIService.class).activityLocalType(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<ActivityTypeVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<ActivityTypeVo>>> call, Response<ApiResponseBody<List<ActivityTypeVo>>> response) {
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
                // A failed type request shows the no-data state and no toast. An unsuccessful HTTP
                // reply above shows a toast instead.
                view.visibleNoData();
            }
        });
    }

    /**
     * 高级定制列表搜索
     */
    public void user_activitySearch(ActivitySearchBean activitySearchBean, int page, int pageSize) {
        //搜索进行一个统计
        // Only a keyword that differs from the last recorded one is recorded, so later pages and
        // refreshes do not record it again.
        if (!TextUtils.equals(activitySearchBean.keywords, mLastHotSearch)) {
            // The keyword is stored before the statistics call is sent, so the record does not
            // depend on that call succeeding. user_addStatisticHotSearch itself skips empty
            // keywords.
            mLastHotSearch = activitySearchBean.keywords;
            user_addStatisticHotSearch(activitySearchBean.keywords);
        }

        // The city sent depends on localTypeId. With -10 it is kept only when there are no
        // keywords, with -11 the bean's city is sent as given, with -12 no city is sent, and any
        // other id keeps it.
        String city = activitySearchBean.city;
        if (activitySearchBean.localTypeId == -10) {

            // For example, localTypeId -10 with city "X" and keywords "beach" sends an empty city,
            // while the same search with empty keywords sends "X".
            city = TextUtils.isEmpty(activitySearchBean.keywords) ? city : "";
        } else if (activitySearchBean.localTypeId == -11) {
            city = city;
        } else if (activitySearchBean.localTypeId == -12) {
            city = "";
        }
        // Numbers become strings through "" + value, so oneActivityTypeId 0 is sent as "0", while
        // twoActivityTypeId 0 is sent as an empty string.
        Map<String, String> map = Datas.paramsOf(
                "isOpen", "" + activitySearchBean.isOpen,
                "city", city,
                "destination", activitySearchBean.destination,
                "endDays", activitySearchBean.endDays,
                "endPrice", activitySearchBean.endPrice,
                "keywords", activitySearchBean.keywords,
                "month", activitySearchBean.month,

                "startDays", activitySearchBean.startDays,
                "startPrice", activitySearchBean.startPrice,
                "oneActivityTypeId", "" + activitySearchBean.oneActivityTypeId,
                "twoActivityTypeId", activitySearchBean.twoActivityTypeId == 0 ? "" : "" + activitySearchBean.twoActivityTypeId,

                "page", "" + page,
                "pageSize", "" + pageSize
        );

        Call<ApiResponseBody<ActivitySearchVo>> call = ServiceUtil.createService(APIService.class).user_activitySearch(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<ActivitySearchVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ActivitySearchVo>> call, Response<ApiResponseBody<ActivitySearchVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // Loading and all state views are hidden before the result is handed over, so
                // respListData starts from a hidden state.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    // An unsuccessful reply still calls respListData, with null, so each
                    // non-cancelled search produces one list reply whatever the outcome.
                    view.respListData(null);
                    view.showToast(response.message());
                    return;
                }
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
                // A failure hands over null in the same way as an unsuccessful reply, then shows
                // the mapped error message.
                view.respListData(null);
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 城市是否开通服务
     */
    public void judgeCityIsOpen(String city) {
        // The progress shown here is dismissed on each non-cancelled outcome in the callbacks
        // below.
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("city", city);

        Call<ApiResponseBody<JudgeCityVo>> call = ServiceUtil.createService(APIService.class).judgeCityIsOpen(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<JudgeCityVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<JudgeCityVo>> call, Response<ApiResponseBody<JudgeCityVo>> response) {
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
                // The city argument is passed back with the result, so the fragment can tell which
                // city the answer is for.
                view.respJudgeCityIsOpen(city, response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<JudgeCityVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A failure shows the no-data state without a toast.
                view.visibleNoData();
            }
        });
    }

    /**
     * 获取所有产品的目的地
     */
    public void getAllActivityDestination(View attachView, TextView txView, int activityType) {
        // A cached list skips the request and opens the popup at once, with attachView and txView
        // passed through unchanged.
        if (mDestinationList != null) {
            view.popupDestineFilterView(mDestinationList, attachView, txView);
            return;
        }
        view.showProgress();
        // type is always "1" here. Only activityType varies, and because of the cache it affects
        // only the first request.
        Map<String, String> map = Datas.paramsOf(
                "type", "1",
                "activityType", "" + activityType
        );
        Call<ApiResponseBody<List<String>>> call = ServiceUtil.createService(APIService.class).getAllActivityDestination(map);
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
                // "全部" is inserted once, when the list is fetched, so cached reuse never adds it
                // twice and the popup always has it at index 0.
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
     * 热门搜索统计
     */
    public void user_addStatisticHotSearch(String content) {
        // Null or empty content is not sent, so a search whose keyword changes to empty records
        // nothing.
        if (TextUtils.isEmpty(content))
            return;
        Map<String, String> map = Datas.paramsOf(
                "content", content,
                "type", "1"
        );


        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticHotSearch(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }
                // Statistics replies change nothing in the fragment; both outcomes only remove the
                // call.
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

    /**
     * 合伙人用户中心数据
     */
    public void user_getPartnerUserCentre() {
        // Logged-out users get no request and no view change.
        if (!AccountUtil.getInstance().hasLogin())
            return;
        // changeUserId carries the current account's own user id as text.
        Map<String, String> map = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "changeUserId", "" + AccountUtil.getInstance().getUserId()
        );

        Call<ApiResponseBody<PartnerUserCentreVo>> call = ServiceUtil.createService(APIService.class).user_getPartnerUserCentre(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // This request hides all state views rather than only the loading view, then shows
                // a toast on an unsuccessful reply.
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respPartnerUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }
}
