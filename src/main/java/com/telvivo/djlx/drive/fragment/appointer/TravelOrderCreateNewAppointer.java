/*
 * Wraps three asynchronous API calls for the activity-order screen: create an order, load an
 * activity's detail and load point-deduction rules. Each method shows a loading state on the
 * fragment, builds a string-only parameter map with Datas.paramsOf, enqueues the call and hides
 * the loading state in both callbacks. The fragment then gets either a resp… callback or a toast.
 * A non-2xx HTTP response is shown with showToast and the status message. A network or parse
 * failure goes through ExceptionHandle and is shown with showToastCustomWrong.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.TravelOrderCreateNewFragment;
import com.telvivo.djlx.drive.model.AddTravelOrderVo;
import com.telvivo.djlx.drive.model.ScoreRuleVo;
import com.telvivo.djlx.drive.model.TravelAddBean;
import com.telvivo.djlx.drive.model.TravelDetailVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter for TravelOrderCreateNewFragment; the fragment passed to the constructor is what every
 * callback below reports to as view.
 */
public class TravelOrderCreateNewAppointer extends BaseAppointer<TravelOrderCreateNewFragment> {

    public TravelOrderCreateNewAppointer(TravelOrderCreateNewFragment viewInterface) {
        super(viewInterface);
    }

    /**
     * 活动生成订单
     */
    public void user_addActivityOrder(TravelAddBean travelAddBean) {
        view.showProgress();
        // Numbers are turned into strings by prefixing "", so adultCnt 2 is sent as "2"; String
        // fields such as contactName go in as they are.
        Map<String, String> map = Datas.paramsOf(
                "activityId", "" + travelAddBean.activityId,
                "adultCnt", "" + travelAddBean.adultCnt,
                "babyCnt", "" + travelAddBean.babyCnt,
                "childCnt", "" + travelAddBean.childCnt,
                "contactName", travelAddBean.contactName,
                "contactPhone", travelAddBean.contactPhone,
                "fullScore", "" + travelAddBean.fullScore,
                "orderBuyer", travelAddBean.orderBuyer,
                "orderChannel", "" + travelAddBean.orderChannel,
                "recommenderType", "" + travelAddBean.recommenderType,
                "recommendCode", travelAddBean.recommenderType == 0 ? "" : travelAddBean.recommendCode,
                "roomCnt", "" + travelAddBean.roomCnt,
                "scoreRuleId", "" + travelAddBean.scoreRuleId,
                "trafficWay", "" + travelAddBean.trafficWay);
        // enqueue returns at once, so showProgress stays visible until one of the two callbacks
        // below runs.
        ServiceUtil.createService(APIService.class).user_addActivityOrder(map).enqueue(new Callback<ApiResponseBody<AddTravelOrderVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AddTravelOrderVo>> call, Response<ApiResponseBody<AddTravelOrderVo>> response) {
                // Progress is cleared before the status check, so the spinner goes away on both
                // the success and the error path.
                view.dismissProgress();
                view.inVisibleAll();
                // isSuccessful only checks for a 2xx HTTP code; response.message() is the HTTP
                // status text, not a message from the API body.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The AddTravelOrderVo in the body is not read; the fragment is only told that the
                // order call succeeded.
                view.respAddActivityOrder();
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AddTravelOrderVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                // ExceptionHandle turns any Throwable, for example a timeout or a parse error,
                // into an ApiException whose message is shown.
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

    /**
     * 活动详情
     */
    public void user_activityDetail(int activityId) {
        // This call starts with visibleLoading rather than showProgress, while its callbacks run
        // both dismissProgress and inVisibleAll.
        view.visibleLoading();
        Map<String, String> map = Datas.paramsOf(
                "activityId", "" + activityId);
        ServiceUtil.createService(APIService.class).user_activityDetail(map).enqueue(new Callback<ApiResponseBody<TravelDetailVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<TravelDetailVo>> call, Response<ApiResponseBody<TravelDetailVo>> response) {
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // Only the result inside ApiResponseBody reaches the fragment, as a
                // TravelDetailVo.
                view.respActivityDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelDetailVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

    /**
     * 获取积分抵扣规则
     */
    public void getScoreRuleList(int scoreRuleId) {
        // The scoreRuleId is sent as a string, so rule 3 goes out as "3".
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("scoreRuleId", "" + scoreRuleId);
        ServiceUtil.createService(APIService.class).getScoreRuleList(map).enqueue(new Callback<ApiResponseBody<List<ScoreRuleVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<ScoreRuleVo>>> call, Response<ApiResponseBody<List<ScoreRuleVo>>> response) {
                view.dismissProgress();
                // This call hides the loading view with inVisibleLoading instead of the
                // inVisibleAll used by the other two calls.
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The fragment gets the whole List<ScoreRuleVo>.
                view.respScoreRule(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<ScoreRuleVo>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                ApiException e = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(e.getMessage());
            }
        });
    }

}
