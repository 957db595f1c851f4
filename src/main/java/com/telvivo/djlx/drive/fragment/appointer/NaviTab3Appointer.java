/*
 * Loads data for the third navigation tab's fragment through the shared APIService: advertisements
 * for a location, the goods category list, the user's profile, and a page-visit statistic. Each
 * method sends a string parameter map by asynchronous Retrofit call. When the call returns, the
 * callback clears progress or loading state on the fragment, held in the inherited view field,
 * then shows an error or passes the result to a resp method. The statistic call runs only for a
 * signed-in user, and its failures show nothing.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.fragment.NaviTab3Fragment;
import com.telvivo.djlx.drive.model.AdvertisementVo;
import com.telvivo.djlx.drive.model.GoodsCategoryVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviTab3Appointer extends BaseAppointer<NaviTab3Fragment> {


    public NaviTab3Appointer(NaviTab3Fragment view) {
        super(view);
    }

    /**type: 作为 location 参数传给广告接口*/
    public void getAdvertisement(int type) {
        // The type becomes the location parameter as a string; getAdvertisement(1) sends
        // location=1.
        Map<String, String> params = Datas.paramsOf("location", "" + type);
        ServiceUtil.createService(APIService.class).getAdvertisement(params).enqueue(new Callback<ApiResponseBody<AdvertisementVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AdvertisementVo>> call, Response<ApiResponseBody<AdvertisementVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // Here the result reaches only respAdvertisement.
                view.respAdvertisement(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AdvertisementVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }

    public void getGoodsCategory() {
        // The loading view is shown first, and both callbacks remove it with inVisibleLoading.
        view.visibleLoading();
        // The category request also sends the stored token, read from AccountUtil when the method
        // runs.
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).getGoodsCategory(params).enqueue(new Callback<ApiResponseBody<List<GoodsCategoryVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<GoodsCategoryVo>>> call, Response<ApiResponseBody<List<GoodsCategoryVo>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The category list is passed unchecked to respGoodsCategory.
                view.respGoodsCategory(response.body().getResult());
            }

            // A failure shows no toast; the loading view is replaced by the no-data view.
            @Override
            public void onFailure(Call<ApiResponseBody<List<GoodsCategoryVo>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                /**显示 无数据*/
                view.visibleNoData();
            }
        });
    }

    /**统计页面*/
    public void user_addStatisticPage() {
        // Statistics are recorded only for a signed-in user; otherwise the method returns before
        // any request is built.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        // channelType and pageType are fixed at 1 and 3, sent as strings, and no token is added
        // here.
        Map<String, String> params = Datas.paramsOf("channelType", "1", "pageType", "3");
        ServiceUtil.createService(APIService.class).user_addStatisticPage(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // Only progress is dismissed; a successful response passes nothing to the
                // fragment.
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                // Failure is silent: progress is dismissed and no message appears.
                view.dismissProgress();
            }
        });
    }

    public void user_getPersonInfo() {
        // Shows the loading view, then sends the stored token; both callbacks dismiss progress and
        // call inVisibleAll.
        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class).user_getPersonInfo(params).enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }


}
