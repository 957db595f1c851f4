/*
 * Supports the order-creation screen: loading an activity's details, requesting score rules and
 * submitting the order itself. Each method shows a progress or loading indicator and enqueues a
 * Retrofit request built with Datas.paramsOf. Its callbacks clear the indicators before either
 * passing the parsed result to the fragment or toasting an error. The order submission maps the
 * form in TravelAddBean to request fields, blanking optional ones so that their zero values go out
 * as empty strings.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.TravelOrderCreateFragment;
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

public class TravelOrderCreateAppointer extends BaseAppointer<TravelOrderCreateFragment> {

    public TravelOrderCreateAppointer(TravelOrderCreateFragment fragment) {
        super(fragment);
    }

    /**
     * 提交订单
     */
    public void user_addActivityOrder(final TravelAddBean bean) {
        // The bean is final so the success callback can return it to the fragment together with
        // the created order.
        view.showProgress();
        // Optional fields are sent as empty strings rather than 0. recommenderType 0 blanks both
        // recommenderType and recommendCode. A value of 1 sends 1, and any value above 1 sends 2,
        // so 3 also becomes 2. A nonzero fullScore is sent as is and blanks scoreRuleId. So
        // fullScore 200 with scoreRuleId 7 sends fullScore 200 and no rule, while fullScore 0 with
        // scoreRuleId 7 sends an empty fullScore and scoreRuleId 7.
        Map<String, String> paramsMap = Datas.paramsOf(
                "activityId", bean.activityId + "",
                "activityPeriodId", bean.activityPeriodId + "",
                "adultCnt", bean.adultCnt + "",
                "babyCnt", bean.babyCnt + "",
                "childCnt", bean.childCnt + "",
                "contactName", bean.contactName,
                "contactPhone", bean.contactPhone,
                "fullScore", bean.fullScore == 0 ? "" : bean.fullScore + "",
                "orderBuyer", bean.orderBuyer,
                "orderChannel", bean.orderChannel + "",

                "recommenderType", bean.recommenderType == 0 ? "" : (bean.recommenderType > 1 ? "2" : "1"),
                "recommendCode", bean.recommenderType == 0 ? "" : bean.recommendCode,
                "roomCnt", bean.roomCnt + "",
                "scoreRuleId", bean.fullScore <= 0 && bean.scoreRuleId != 0 ? (bean.scoreRuleId + "") : "",
                "trafficWay", bean.trafficWay + ""
        );

        ServiceUtil.createService(APIService.class)
                .user_addActivityOrder(paramsMap)
                .enqueue(new Callback<ApiResponseBody<AddTravelOrderVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<AddTravelOrderVo>> call,
                                           Response<ApiResponseBody<AddTravelOrderVo>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // respAddActivityOrder gets the submitted bean back with the
                        // AddTravelOrderVo, so the fragment has the order's inputs next to what
                        // the server returned.
                        view.respAddActivityOrder(bean, response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<AddTravelOrderVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();

                        // A transport failure becomes an ApiException through ExceptionHandle, and
                        // its message goes to the custom error toast rather than the plain one
                        // used for non-2xx replies.
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    // 活动详情
    public void user_activityDetail(int activityId) {
        // Starts the loading view instead of a progress dialog. On success the parsed
        // TravelDetailVo goes to respActivityDetail, while a non-2xx status or a transport failure
        // only produces a toast.
        view.visibleLoading();
        Map<String, String> paramsMap = Datas.paramsOf(
                "activityId", activityId + ""
        );

        ServiceUtil.createService(APIService.class)
                .user_activityDetail(paramsMap)
                .enqueue(new Callback<ApiResponseBody<TravelDetailVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<TravelDetailVo>> call,
                                           Response<ApiResponseBody<TravelDetailVo>> response) {
                        view.dismissProgress();
                        // Clearing happens before the status check, so the screen is reset whether
                        // the detail or a toast follows.
                        view.inVisibleAll();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respActivityDetail(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<TravelDetailVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();

                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    // 获取积分规则列表
    public void getScoreRuleList(int scoreRuleId) {
        // Requests the score rules for scoreRuleId, which is sent as a string. A successful
        // response only clears the progress and loading indicators. A non-2xx status also shows
        // its message, and a transport failure shows the ApiException message instead.
        view.showProgress();
        Map<String, String> paramsMap = Datas.paramsOf(
                "scoreRuleId", scoreRuleId + ""
        );

        ServiceUtil.createService(APIService.class)
                .getScoreRuleList(paramsMap)
                .enqueue(new Callback<ApiResponseBody<List<ScoreRuleVo>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<ScoreRuleVo>>> call,
                                           Response<ApiResponseBody<List<ScoreRuleVo>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<ScoreRuleVo>>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();

                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }


}
