/*
 * Sends the three network requests the travel-order screen needs and hands each outcome back to
 * the fragment passed to the constructor. Every method follows the same pattern: it shows a
 * progress indicator, builds a string parameter map with Datas.paramsOf, creates the Retrofit call
 * from APIService, registers it with retrofitCallAdd and enqueues it. Both callbacks return at
 * once for a cancelled call, without touching the view. Otherwise they deregister the call, hide
 * the indicators, and then either pass the result to a view method or show an error toast.
 */
package com.telvivo.djlx.drive.ui.travel;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.AddTravelOrderVo;
import com.telvivo.djlx.drive.model.bean.ScoreRuleVo;
import com.telvivo.djlx.drive.model.bean.TravelAddBean;
import com.telvivo.djlx.drive.model.bean.TravelDetailVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelOrderCreateNewAppointer extends BaseAppointer<TravelOrderCreateNewFragment> {
    public TravelOrderCreateNewAppointer(TravelOrderCreateNewFragment view) {
        super(view);
    }

    /**
     * Sends the order in TravelAddBean as string fields; numeric fields are turned into text by
     * appending "", so an adultCnt of 2 is sent as "2". On success the fragment is only notified,
     * and the AddTravelOrderVo body is not passed on.
     */
    public void user_addActivityOrder(TravelAddBean vo) {
        view.showProgress();
        // recommendCode is sent as an empty string whenever recommenderType is 0, so any code left
        // in the bean is ignored for that type.
        Map<String, String> data = Datas.paramsOf(
                "activityId", vo.activityId + "",
                "adultCnt", vo.adultCnt + "",
                "babyCnt", vo.babyCnt + "",
                "childCnt", vo.childCnt + "",
                "contactName", vo.contactName,
                "contactPhone", vo.contactPhone,
                "fullScore", vo.fullScore + "",
                "orderBuyer", vo.orderBuyer,
                "orderChannel", vo.orderChannel + "",
                "recommenderType", vo.recommenderType + "",
                "recommendCode", vo.recommenderType == 0 ? "" : vo.recommendCode,
                "roomCnt", vo.roomCnt + "",
                "scoreRuleId", vo.scoreRuleId + "",
                "trafficWay", vo.trafficWay + "");
        Call<ApiResponseBody<AddTravelOrderVo>> call = ServiceUtil.createService(APIService.class).user_addActivityOrder(data);
        // The call is registered before it is enqueued, and each callback removes it again with
        // retrofitCallRemove unless it was cancelled.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<AddTravelOrderVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AddTravelOrderVo>> call, Response<ApiResponseBody<AddTravelOrderVo>> response) {
                // A cancelled call skips both deregistration and every view update, so nothing is
                // drawn after cancellation.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // Only the HTTP status is checked here; a non-2xx response shows the status
                // message from response.message() as a plain toast.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respAddActivityOrder();
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AddTravelOrderVo>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // ExceptionHandle maps the raw Throwable to an ApiException, and that message is
                // shown through the error-style toast.
                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * Starts with visibleLoading, while the callbacks call dismissProgress and inVisibleAll to
     * clear the screen state afterwards.
     */
    public void user_activityDetail(int id) {
        view.visibleLoading();
        Map<String, String> data = Datas.paramsOf("activityId", id + "");
        Call<ApiResponseBody<TravelDetailVo>> call = ServiceUtil.createService(APIService.class).user_activityDetail(data);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<TravelDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelDetailVo>> call, Response<ApiResponseBody<TravelDetailVo>> response) {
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
                // A successful response's getResult() is passed straight to respActivityDetail.
                view.respActivityDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelDetailVo>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }
        });

    }

    /**
     * Asks for the score-deduction options for the given rule id; the list is shown by the
     * fragment as a popup.
     */
    public void getScoreRuleList(int id) {
        view.showProgress();
        Map<String, String> data = Datas.paramsOf("scoreRuleId", id + "");
        Call<ApiResponseBody<List<ScoreRuleVo>>> call = ServiceUtil.createService(APIService.class).getScoreRuleList(data);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<ScoreRuleVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<ScoreRuleVo>>> call, Response<ApiResponseBody<List<ScoreRuleVo>>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // This request clears only the loading state with inVisibleLoading rather than
                // inVisibleAll.
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respScoreRule(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<ScoreRuleVo>>> call, Throwable e) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException exception = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }
}
