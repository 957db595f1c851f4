/*
 * Runs the network requests behind the travel order form and reports results to
 * TravelOrderCreateFragment. Each method shows a loading indicator, builds a string map of
 * parameters, registers the Retrofit call with retrofitCallAdd and enqueues it. In both callbacks
 * a cancelled call returns at once. Otherwise the call is unregistered, the indicators are
 * cleared, and the result goes to the fragment or a toast is shown.
 */
package com.telvivo.djlx.drive.ui.travel;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.AddTravelOrderVo;
import com.telvivo.djlx.drive.model.bean.BaseInfoVo;
import com.telvivo.djlx.drive.model.bean.ScoreRuleVo;
import com.telvivo.djlx.drive.model.bean.TravelAddBean;
import com.telvivo.djlx.drive.model.bean.TravelDetailVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelOrderCreateAppointer extends BaseAppointer<TravelOrderCreateFragment> {

    public TravelOrderCreateAppointer(TravelOrderCreateFragment view) {
        super(view);
    }

    public void user_addActivityOrder(TravelAddBean bean) {
        view.showProgress();
        // Zero means "not set" for several fields. fullScore 0 is sent as "". For recommenderType,
        // 0 sends "" for both type and code, 1 or less sends "1", and anything higher sends "2",
        // so 3 becomes "2". scoreRuleId is sent only when fullScore is 0 and the rule id is
        // nonzero: fullScore 0 with rule 7 sends "7", while fullScore 100 sends "".
        Map<String, String> params = Datas.paramsOf("activityId", "" + bean.activityId,
                "activityPeriodId", bean.activityPeriodId + "",
                "orderType", "" + bean.orderType,
                "adultCnt", "" + bean.adultCnt,
                "babyCnt", "" + bean.babyCnt,
                "childCnt", "" + bean.childCnt,
                "contactName", bean.contactName,
                "contactPhone", bean.contactPhone,
                "fullScore", bean.fullScore == 0 ? "" : "" + bean.fullScore,
                "orderBuyer", bean.orderBuyer,
                "orderChannel", bean.orderChannel + "",
                "recommenderType", bean.recommenderType == 0 ? "" : bean.recommenderType <= 1 ? "1" : "2",
                "recommendCode", bean.recommenderType==0?"":bean.recommendCode,
                "roomCnt", "" + bean.roomCnt,
                "isAcceptShareHouse", "" + bean.isAcceptShareHouse,
                "scoreRuleId", bean.fullScore>0||bean.scoreRuleId==0?"":bean.scoreRuleId + "",
                "trafficWay", bean.trafficWay + ""
        );
        Call<ApiResponseBody<AddTravelOrderVo>> call = ServiceUtil.createService(APIService.class).user_addActivityOrder(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<AddTravelOrderVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AddTravelOrderVo>> call, Response<ApiResponseBody<AddTravelOrderVo>> response) {
                // Cancelled calls skip everything, including retrofitCallRemove and hiding the
                // progress indicator.
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // A non-2xx HTTP status shows the status message and ends here, so
                // respAddActivityOrder only runs for successful responses.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The original bean is passed back with the server's result so the fragment has
                // the submitted values beside the created order. The body is assumed non-null on
                // success.
                view.respAddActivityOrder(bean,response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AddTravelOrderVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // Network and parse failures are turned into a readable message by ExceptionHandle
                // and shown as an error toast.
                ApiException apiException = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    public void user_activityDetail(int id) {
        // Uses the page-level loading view rather than the progress dialog. The callbacks clear
        // both through dismissProgress and inVisibleAll.
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("activityId", "" + id);
        Call<ApiResponseBody<TravelDetailVo>> call = ServiceUtil.createService(APIService.class).user_activityDetail(params);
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
                TravelDetailVo vo = response.body().getResult();
                view.respActivityDetail(vo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelDetailVo>> call, Throwable t) {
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

    public void getScoreRuleList(int scoreRuleId) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("scoreRuleId", "" + scoreRuleId);
        Call<ApiResponseBody<List<ScoreRuleVo>>> call = ServiceUtil.createService(APIService.class).getScoreRuleList(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<ScoreRuleVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<ScoreRuleVo>>> call, Response<ApiResponseBody<List<ScoreRuleVo>>> response) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // Clears the loading view and the progress dialog opened by showProgress. On an
                // HTTP error the status message is toasted.
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<ScoreRuleVo>>> call, Throwable t) {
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
     * Always requests base info of type "7". On success the content string goes to the optional
     * callback. On failure the callback is not called, and the throwable's raw message is toasted
     * without going through ExceptionHandle.
     */
    public void app_getBaseInfo(OnResponseCallback callback) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("type", "7");
        Call<ApiResponseBody<BaseInfoVo>> call = ServiceUtil.createService(APIService.class).getBaseInfo(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<BaseInfoVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVo>> call, Response<ApiResponseBody<BaseInfoVo>> response) {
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
                // The body and its result are assumed non-null on a 2xx response, because content
                // is read without a check.
                BaseInfoVo baseInfoVo=response.body().getResult();
                if(callback!=null) {
                    callback.onResponse(baseInfoVo.content);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVo>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }
}
