/*
 * Sends this tab's network requests through Retrofit and passes the results back into the fragment
 * it was built with. Each method builds a map of string parameters, creates the call from
 * APIService, registers it with retrofitCallAdd and enqueues it. Every callback first returns
 * early if the call was cancelled, then unregisters the call and clears the fragment's progress or
 * loading state. Only after that does it hand data to the fragment or show a message. The fragment
 * calls getAdvertisement, getGoodsCategory and user_addStatisticPage from loadData and forwards
 * its own onDestroy here.
 */
package com.telvivo.djlx.drive.ui.navigation;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.model.bean.AdvertisementVo;
import com.telvivo.djlx.drive.model.bean.GoodsCategoryVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviTab3Appointer extends BaseAppointer<NaviTab3Fragment>{

    /**
     * The fragment passed in is the view that every callback below updates.
     */
    public NaviTab3Appointer(NaviTab3Fragment view) {
        super(view);
    }

    /**
     * 获取广告
     * @param location 广告位
     */
    public void getAdvertisement(int location){
        // The map holds only strings, so the slot number is sent as its decimal text; for example,
        // 2 becomes "2".
        final Map<String, String> map = Datas.paramsOf("location", location + "");
        Call<ApiResponseBody<AdvertisementVo>> call = ServiceUtil.createService(APIService.class).getAdvertisement(map);
        // The call is registered while it is in flight, and each callback unregisters it again.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<AdvertisementVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AdvertisementVo>> call, Response<ApiResponseBody<AdvertisementVo>> response) {
                // A cancelled call returns before touching the view, so a fragment that has been
                // torn down is not updated.
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                // Progress, loading and inVisibleAll are cleared before the status check, so the
                // screen leaves its waiting state whether data arrives or not.
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // A non-2xx HTTP status shows the server's message as a toast and leaves the
                // banner untouched.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The result may be null; respAdvertisement ignores a null result.
                view.respAdvertisement(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AdvertisementVo>> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // ExceptionHandle turns the throwable into an ApiException, and the message of
                // that exception is what the user sees.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

    /**
     * 获取商品分类列表
     */
    public void getGoodsCategory(){
        // Loading is shown before the request, and both callbacks hide it again.
        view.visibleLoading();
        // The request is authenticated by the stored account token.
        final Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        Call<ApiResponseBody<List<GoodsCategoryVo>>> call = ServiceUtil.createService(APIService.class).getGoodsCategory(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<GoodsCategoryVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<GoodsCategoryVo>>> call, Response<ApiResponseBody<List<GoodsCategoryVo>>> response) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The list goes to respGoodsCategory, which adds a leading entry and then builds
                // both the tabs and the pager pages from it.
                view.respGoodsCategory(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<GoodsCategoryVo>>> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // A failed request shows the no-data view instead of a toast.
                view.visibleNoData();
            }
        });
    }

    /**
     * 用户添加统计
     */
    public void user_addStatisticPage(){
        // No request is made when nobody is logged in.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }

        final Map<String, String> map = Datas.paramsOf("channelType", "1","pageType", "3");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addStatisticPage(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                // The response body is not read; only a failing status reaches the user, as a
                // toast.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled())
                    return;
                // A failure only unregisters the call and clears progress, and nothing is shown to
                // the user.
                retrofitCallRemove(call);
                view.dismissProgress();
            }
        });
    }

    /**
     * 用户获取个人信息
     */
    public void user_getPersonInfo(){
        view.visibleLoading();
        final Map<String, String> map = Datas.paramsOf("token", AccountUtil.getInstance().getToken());
        // On success the body is not read here; the callbacks only clear progress and
        // inVisibleAll, or report an error.
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                if (call.isCanceled())
                    return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                // This follows the same error path as getAdvertisement: the mapped exception
                // message is shown as a custom error toast.
                ApiException exception = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(exception.getMessage());
            }
        });
    }

}
