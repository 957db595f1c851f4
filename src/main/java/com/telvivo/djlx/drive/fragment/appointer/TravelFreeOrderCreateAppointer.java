/*
 * Supports an order form for a travel activity. It submits a TravelAddBean as an order, loads the
 * activity's detail, and requests the score rule list, passing each outcome to the fragment held
 * as `view`. The order request turns several bean fields into optional parameters: zero means "not
 * set" and is sent as an empty string. The recommender and score-rule fields depend on other
 * fields in the bean. Each request clears the fragment's progress or loading indicator when its
 * callback arrives, and turns transport failures into an ApiException message shown as a toast.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.TravelFreeOrderCreateFragment;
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

public class TravelFreeOrderCreateAppointer extends BaseAppointer<TravelFreeOrderCreateFragment> {

    public TravelFreeOrderCreateAppointer(TravelFreeOrderCreateFragment view) {
        super(view);
    }

    /** 创建订单 */
    public void user_addActivityOrder(final TravelAddBean bean) {
        view.showProgress();
        // Derived values: fullScore 0 is sent as "". A recommenderType of 0 blanks both
        // recommender fields, above 1 becomes "2", and any other nonzero value (1, or a negative)
        // becomes "1". scoreRuleId is blank when fullScore > 0 or when the id is 0. For example,
        // fullScore 200 with scoreRuleId 5 sends "200" and ""; fullScore 0 with scoreRuleId 5
        // sends "" and "5".
        Map<String, String> map = Datas.paramsOf("activityId", bean.activityId+"",
                "adultCnt", bean.adultCnt+"",
                "babyCnt", bean.babyCnt+"",
                "childCnt", bean.childCnt+"",
                "appointmentTime", bean.appointmentTime,
                "contactName", bean.contactName,
                "contactPhone", bean.contactPhone,
                "fullScore", bean.fullScore == 0?"":bean.fullScore+"",
                "orderBuyer", bean.orderBuyer,
                "orderChannel", bean.orderChannel+"",
                "recommenderType", bean.recommenderType == 0?"":(bean.recommenderType > 1?"2":"1"),
                "recommendCode", bean.recommenderType == 0?"":bean.recommendCode,
                "roomCnt", bean.roomCnt+"",
                "scoreRuleId", bean.fullScore > 0?"":(bean.scoreRuleId==0?"":bean.scoreRuleId+""),
                "trafficWay", bean.trafficWay+"");
        ServiceUtil.createService(APIService.class)
                .user_addActivityOrder(map)
                .enqueue(new Callback<ApiResponseBody<AddTravelOrderVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<AddTravelOrderVo>> call, Response<ApiResponseBody<AddTravelOrderVo>> response) {
                        view.dismissProgress();
                        // All state views are hidden whether or not the reply is an HTTP error.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The submitted bean goes back with the server result, so the fragment has
                        // the entered values next to the created order.
                        view.respAddActivityOrder(bean, response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<AddTravelOrderVo>> call, Throwable t_) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        ApiException e = ExceptionHandle.handleException(t_);
                        view.showToastCustomWrong(e.getMessage());
                    }
                });
    }

    /** 获取详情信息 */
    public void user_activityDetail(int activityId) {
        // This shows the loading view, not the progress dialog; the callbacks then hide all state
        // views to clear it.
        view.visibleLoading();
        Map<String, String> map = Datas.paramsOf("activityId", activityId+"");
        ServiceUtil.createService(APIService.class)
                .user_activityDetail(map)
                .enqueue(new Callback<ApiResponseBody<TravelDetailVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<TravelDetailVo>> call, Response<ApiResponseBody<TravelDetailVo>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respActivityDetail(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<TravelDetailVo>> call, Throwable t_) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        ApiException e = ExceptionHandle.handleException(t_);
                        view.showToastCustomWrong(e.getMessage());
                    }
                });
    }

    /** 获取积分规则列表 */
    public void getScoreRuleList(int scoreRuleId) {
        // scoreRuleId is sent as text, so 0 becomes "0" here. The order request, by contrast,
        // blanks a zero id.
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("scoreRuleId", scoreRuleId+"");
        ServiceUtil.createService(APIService.class)
                .getScoreRuleList(map)
                .enqueue(new Callback<ApiResponseBody<List<ScoreRuleVo>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<ScoreRuleVo>>> call, Response<ApiResponseBody<List<ScoreRuleVo>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<ScoreRuleVo>>> call, Throwable t_) {
                        // A failure clears the dialog and loading view, then shows the message of
                        // the ApiException built by ExceptionHandle.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        ApiException e = ExceptionHandle.handleException(t_);
                        view.showToastCustomWrong(e.getMessage());
                    }
                });
    }


}
