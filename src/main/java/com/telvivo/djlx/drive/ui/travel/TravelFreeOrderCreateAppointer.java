/*
 * Backs the screen that creates a free travel order. It loads the activity detail, submits an
 * order built from a TravelAddBean, requests score rules and fetches a base-info text, each
 * through an enqueued Retrofit call. Each call is tracked with retrofitCallAdd and released with
 * retrofitCallRemove in its callback, and a cancelled call returns before any view update. Each
 * method shows progress or loading first and hides it again in both callbacks. Results go to
 * TravelFreeOrderCreateFragment through its resp methods, except base info, which goes to an
 * OnResponseCallback supplied by the caller.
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

public class TravelFreeOrderCreateAppointer extends BaseAppointer<TravelFreeOrderCreateFragment> {

    public TravelFreeOrderCreateAppointer(TravelFreeOrderCreateFragment view) {
        super(view);
    }

    /**
     * Flattens the bean into string parameters. Count and id fields are sent as decimal strings,
     * and several fields use 0 to mean "not set", which becomes an empty string, as the lines
     * below show.
     */
    public void user_addActivityOrder(TravelAddBean bean) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("activityId",""+bean.activityId,"adultCnt",""+bean.adultCnt,
                "orderType",""+bean.orderType,"babyCnt",""+bean.babyCnt,"childCnt",""+bean.childCnt,
                "appointmentTime",bean.appointmentTime,"contactName",bean.contactName,"contactPhone",bean.contactPhone,
                "fullScore",bean.fullScore==0?"":(bean.fullScore+""),
                "orderBuyer",bean.orderBuyer,"orderChannel",""+bean.orderChannel,
                "recommenderType",bean.recommenderType==0?"":(bean.recommenderType>1?"2":"1"),
                "recommendCode",bean.recommenderType==0?"":bean.recommendCode,
                "roomCnt",""+bean.roomCnt,
                "scoreRuleId",bean.fullScore>0||bean.scoreRuleId==0?"":bean.scoreRuleId+"",
                "trafficWay",""+bean.trafficWay);
        Call<ApiResponseBody<AddTravelOrderVo>> call = ServiceUtil.createService(APIService.class).user_addActivityOrder(params);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<AddTravelOrderVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AddTravelOrderVo>> call, Response<ApiResponseBody<AddTravelOrderVo>> response) {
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
                // The submitted bean is passed back together with the server's order result, so
                // the view has both what was sent and what was created.
                view.respAddActivityOrder(bean, response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AddTravelOrderVo>> call, Throwable t) {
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

    /**
     * Makes the same detail request as the detail screen, but shows the loading state first. A
     * non-2xx response only toasts the message and does not switch to a no-data state.
     */
    public void user_activityDetail(int activityId) {
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf(
                "activityId", ""+activityId);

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
                view.respActivityDetail(response.body().getResult());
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

    /**
     * Requests the score rules for one rule id, sent as a decimal string. Both outcomes dismiss
     * the progress and hide the loading state, and errors are shown as toasts.
     */
    public void getScoreRuleList(int scoreRuleId){
        view.showProgress();
        Map<String, String> params = Datas.paramsOf(
                "scoreRuleId", ""+scoreRuleId);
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
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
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
     * Fetches base info of type "7" and, on success, hands only its content field to the callback.
     * A null callback is allowed; in that case the request still runs and only the progress and
     * loading changes are visible.
     */
    public void app_getBaseInfo(final OnResponseCallback callback) {
        view.showProgress();
        final Map<String, String> params = Datas.paramsOf("type","7");
        Call<ApiResponseBody<BaseInfoVo>> call=  ServiceUtil.createService(APIService.class).getBaseInfo(params);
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

                BaseInfoVo vo = response.body().getResult();
                if(callback!=null){
                    callback.onResponse(vo.content);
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

                // This failure toasts the throwable's own message instead of the message produced
                // by ExceptionHandle, which the other methods use.
                view.showToast(t.getMessage());
            }
        });
    }

}
