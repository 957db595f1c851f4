/*
 * Loads data for ShareSpreadFragment: the user centre, the partner user centre, activity and goods
 * details, and base info of type 5. Each request is enqueued asynchronously. On a 2xx reply the
 * result inside the envelope goes to the fragment's matching resp method, and a failing status
 * shows the HTTP message. Only the partner user-centre call checks login first. The two detail
 * calls show the loading view before the request and call inVisibleAll in both callbacks. Failures
 * are converted through ExceptionHandle everywhere except app_getBaseInfo, which shows the
 * throwable's message directly.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.ShareSpreadFragment;
import com.telvivo.djlx.drive.model.BaseInfoVo;
import com.telvivo.djlx.drive.model.GoodDetailVo;
import com.telvivo.djlx.drive.model.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.TravelDetailVo;
import com.telvivo.djlx.drive.model.UserCentreVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareSpreadAppointer extends BaseAppointer<ShareSpreadFragment> {

    public ShareSpreadAppointer(ShareSpreadFragment view) {
        super(view);
    }

    /**
     * Unlike SettingAppointer.user_getUserCentre, this has no login check and shows no progress,
     * though its callbacks still dismiss progress.
     */
    public void user_getUserCentre(){
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).user_getUserCentre(params).enqueue(new Callback<ApiResponseBody<UserCentreVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<UserCentreVo>> call, Response<ApiResponseBody<UserCentreVo>> response) {
               // Only progress is dismissed here; this method does not call inVisibleAll.
               ShareSpreadAppointer.this.view.dismissProgress();

                if (!response.isSuccessful()) {
                    ShareSpreadAppointer.this.view.showToast(response.message());
                    return;
                }

                // The UserCentreVo result goes to respUserCentre.
                ShareSpreadAppointer.this.view.respUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserCentreVo>> call, Throwable t) {
               ShareSpreadAppointer.this.view.dismissProgress();

                ApiException apiException = ExceptionHandle.handleException(t);
               ShareSpreadAppointer.this.view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 合伙人中用户登录信息
     */
    public void user_getPartnerUserCentre(){
        // 如果没有登录，不用去获取
        if(!AccountUtil.getInstance().hasLogin()){
            // Returns before building parameters, so no request is made and no callback touches
            // the view.
            return;
        }

        // changeUserId is the logged-in account's own ID as text, so 42 becomes "42".
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "changeUserId", AccountUtil.getInstance().getUserId() + "");
        ServiceUtil.createService(APIService.class).user_getPartnerUserCentre(params).enqueue(new Callback<ApiResponseBody<PartnerUserCentreVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<PartnerUserCentreVo>> call, Response<ApiResponseBody<PartnerUserCentreVo>> response) {
               ShareSpreadAppointer.this.view.dismissProgress();
               // inVisibleAll runs before the status check, so an error reply also resets the view
               // state.
               ShareSpreadAppointer.this.view.inVisibleAll();

                if (!response.isSuccessful()) {
                   ShareSpreadAppointer.this.view.showToast(response.message());
                    return;
                }

                // The PartnerUserCentreVo result goes to respPartnerUserCentre.
                ShareSpreadAppointer.this.view.respPartnerUserCentre(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PartnerUserCentreVo>> call, Throwable t) {
               ShareSpreadAppointer.this.view.dismissProgress();
               ShareSpreadAppointer.this.view.inVisibleAll();

                ApiException apiException = ExceptionHandle.handleException(t);
               ShareSpreadAppointer.this.view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * 根据活动id获取活动详情
     */
    public void user_activityDetail(int activityId){
        // visibleLoading is called here instead of showProgress. The callbacks clear it together
        // with progress through dismissProgress and inVisibleAll.
        view.visibleLoading();

        // Only the activity ID is sent, as text, with no token.
        Map<String, String> params = Datas.paramsOf("activityId", activityId + "");
        ServiceUtil.createService(APIService.class).user_activityDetail(params).enqueue(new Callback<ApiResponseBody<TravelDetailVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<TravelDetailVo>> call, Response<ApiResponseBody<TravelDetailVo>> response) {
               ShareSpreadAppointer.this.view.dismissProgress();
               ShareSpreadAppointer.this.view.inVisibleAll();

                if (!response.isSuccessful()) {
                   ShareSpreadAppointer.this.view.showToast(response.message());
                    return;
                }

                // The activity detail arrives typed as TravelDetailVo and goes to
                // respActivityDetail.
                ShareSpreadAppointer.this.view.respActivityDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<TravelDetailVo>> call, Throwable t) {
               ShareSpreadAppointer.this.view.dismissProgress();
               ShareSpreadAppointer.this.view.inVisibleAll();

                ApiException apiException = ExceptionHandle.handleException(t);
               ShareSpreadAppointer.this.view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 商品详情
     */
    public void user_goodsDetail(int goodId){
        // Shows the loading view, the same start as user_activityDetail.
        view.visibleLoading();

        // Unlike the activity detail, this request includes the token alongside goodsId.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsId", goodId + "");
        ServiceUtil.createService(APIService.class).user_goodsDetail(params).enqueue(new Callback<ApiResponseBody<GoodDetailVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<GoodDetailVo>> call, Response<ApiResponseBody<GoodDetailVo>> response) {
               ShareSpreadAppointer.this.view.dismissProgress();
               ShareSpreadAppointer.this.view.inVisibleAll();

                if (!response.isSuccessful()) {
                   ShareSpreadAppointer.this.view.showToast(response.message());
                    return;
                }

                // The GoodDetailVo result goes to respGoodsDetail.
                ShareSpreadAppointer.this.view.respGoodsDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<GoodDetailVo>> call, Throwable t) {
               ShareSpreadAppointer.this.view.dismissProgress();
               ShareSpreadAppointer.this.view.inVisibleAll();

                ApiException apiException = ExceptionHandle.handleException(t);
               // The converted ApiException message is shown in the custom error toast.
               ShareSpreadAppointer.this.view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * 获取基础信息（type 5）
     */
    public void app_getBaseInfo() {
        // type is fixed at "5", and no token is sent.
        Map<String, String> params = Datas.paramsOf("type", "5");

        ServiceUtil.createService(APIService.class).getBaseInfo(params).enqueue(new Callback<ApiResponseBody<BaseInfoVo>>() {

            @Override
            public void onResponse(Call<ApiResponseBody<BaseInfoVo>> call, Response<ApiResponseBody<BaseInfoVo>> response) {
               ShareSpreadAppointer.this.view.dismissProgress();
               // inVisibleLoading is called here, not the inVisibleAll used by the other calls in
               // this class.
               ShareSpreadAppointer.this.view.inVisibleLoading();

                // A failing status shows the HTTP message and returns before the body is read.
                if (!response.isSuccessful()) {
                   ShareSpreadAppointer.this.view.showToast(response.message());
                    return;
                }

                BaseInfoVo info = response.body().getResult();
            }

            @Override
            public void onFailure(Call<ApiResponseBody<BaseInfoVo>> call, Throwable t) {
               ShareSpreadAppointer.this.view.dismissProgress();
               ShareSpreadAppointer.this.view.inVisibleLoading();

               // Shows the raw throwable message, without ExceptionHandle.
               ShareSpreadAppointer.this.view.showToast(t.getMessage());
            }
        });
    }

}
