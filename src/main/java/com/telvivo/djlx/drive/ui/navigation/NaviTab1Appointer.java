/*
 * Coordinates the first navigation tab's network requests and pushes their results into
 * NaviTab1Fragment through the inherited view reference. Each public method builds a string
 * parameter map with Datas.paramsOf and creates a call from APIService. It registers the call with
 * the base class, then enqueues it. Both callbacks first return early if the call was canceled.
 * Otherwise they unregister the call, clear the progress and loading states, and either forward
 * the result to a matching view method or show an error toast.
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
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.AdvertisementVo;
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.RespIndexTravelNotes;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no fields of its own. Every callback reads the fragment through the view field inherited
 * from BaseAppointer, so the same view receives all results.
 */
public class NaviTab1Appointer extends BaseAppointer<NaviTab1Fragment> {

    public NaviTab1Appointer(NaviTab1Fragment view) {
        super(view);
    }


    /**
     * Sends the location as a string, for example 3 becomes "3".
     */
    public void getAdvertisement(int location) {
        Map<String, String> map = Datas.paramsOf(
                "location", "" + location
        );
        Call<ApiResponseBody<AdvertisementVo>> call = ServiceUtil.createService(APIService.class).getAdvertisement(map);
        // Registers the call before enqueueing it, so each callback can later pass the same call
        // to retrofitCallRemove.
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<AdvertisementVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AdvertisementVo>> call, Response<ApiResponseBody<AdvertisementVo>> response) {
                // A canceled call returns here without being removed from the base class and
                // without touching the view.
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Only the HTTP status is checked. On a 2xx the body is dereferenced directly, and
                // whatever getResult returns is handed to the view, null included.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The same advertisement result goes to two view methods, respAdvertisement first
                // and then respAdvertisementPost.
                view.respAdvertisement(response.body().getResult());
                view.respAdvertisementPost(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AdvertisementVo>> call, Throwable e) {
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // ExceptionHandle converts the raw Throwable into an ApiException, and only that
                // exception's message reaches the user.
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    public void getAdvertisementPost() {
    }


    /**
     * 旅游达人推荐
     */
    public void user_getArticle(String city) {
        // The location is fixed at "2" and the city string is passed through unchanged.
        // user_indexTravelNotes and user_indexGoods build the same two parameters.
        Map<String, String> map = Datas.paramsOf(
                "location", "2",
                "city", city
        );
        Call<ApiResponseBody<List<TravelVo>>> call = ServiceUtil.createService(APIService.class).user_getArticle(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<TravelVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<TravelVo>>> call, Response<ApiResponseBody<List<TravelVo>>> response) {
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Forwards the list of TravelVo exactly as the service returned it.
                view.respArticle(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<TravelVo>>> call, Throwable e) {
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 旅游文章列表
     */
    public void user_indexTravelNotes(String city) {
        Map<String, String> map = Datas.paramsOf(
                "location", "2",
                "city", city
        );
        Call<ApiResponseBody<RespIndexTravelNotes>> call = ServiceUtil.createService(APIService.class).user_indexTravelNotes(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<RespIndexTravelNotes>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<RespIndexTravelNotes>> call, Response<ApiResponseBody<RespIndexTravelNotes>> response) {
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                RespIndexTravelNotes result = response.body().getResult();
                // Unwraps the list inside RespIndexTravelNotes. If the result itself is null, null
                // is passed to respTravelNotes rather than an empty list.
                List<TravelNoteVo> list = result == null ? null : result.list;
                view.respTravelNotes(list);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<RespIndexTravelNotes>> call, Throwable e) {
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 商品列表
     */
    public void user_indexGoods(String city) {
        Map<String, String> map = Datas.paramsOf(
                "location", "2",
                "city", city
        );
        Call<ApiResponseBody<List<GoodVo>>> call = ServiceUtil.createService(APIService.class).user_indexGoods(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<List<GoodVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<GoodVo>>> call, Response<ApiResponseBody<List<GoodVo>>> response) {
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Forwards the goods list unchanged, in the same way as respArticle.
                view.respGood(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<GoodVo>>> call, Throwable e) {
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    public void user_getPersonInfo() {
        // This is the only method here that shows the loading state before sending the request.
        view.visibleLoading();
        Map<String, String> map = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken()
        );
        Call<ApiResponseBody<UserInfoBean>> call = ServiceUtil.createService(APIService.class).user_getPersonInfo(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                // Unlike the other methods, neither callback calls inVisibleLoading. A successful
                // response only dismisses the progress and calls inVisibleAll, and its body is not
                // passed to the view.
                view.dismissProgress();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable e) {
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }

    /**
     * 点赞 取消点赞
     */
    public void user_addUserLike(final int position, final TravelNoteVo bean) {
        // When no user is logged in, the login page opens and no request is made, so no progress
        // indicator is shown.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        final int isLike;
        // Computes the target state by inverting the current one. An isLike of 1 sends 0 to remove
        // the like, and any other value, such as 0, sends 1.
        if (bean.isLike == 1) {
            // 要取消点赞
            isLike = 0;
        } else {
            // 要点赞
            isLike = 1;
        }
        // Shows progress only after the login check, so the early return above never leaves a
        // progress indicator on screen.
        view.showProgress();
        Map<String, String> map = Datas.paramsOf(
                "id", "" + bean.travelId,
                "isLike", "" + isLike,
                "type", "1"
        );
        // Uses the raw ApiResponseBody type because no result payload is read from this response.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).user_addUserLike(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Passes back the original list position, the new like state and the same bean
                // object, so the view can update that one item. The bean itself is not modified
                // here.
                view.respAddUserLike(position, isLike, bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable e) {
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                ApiException apiException = ExceptionHandle.handleException(e);
                view.showToastCustomWrong(apiException.getMessage());
            }
        });
    }


    /**
     * 判断城市是否开放
     */
    public void judgeCityIsOpen(final String city) {
        // Shows progress with no login check, so any caller can query a city.
        view.showProgress();
        Map<String, String> map = Datas.paramsOf(
                "city", city
        );
        Call<ApiResponseBody<JudgeCityVo>> call = ServiceUtil.createService(APIService.class).judgeCityIsOpen(map);
        retrofitCallAdd(call);
        call.enqueue(new Callback<ApiResponseBody<JudgeCityVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<JudgeCityVo>> call, Response<ApiResponseBody<JudgeCityVo>> response) {
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                // This is the only success path that does not call inVisibleAll.
                view.inVisibleLoading();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The queried city is returned with the result, so the view knows which city the
                // JudgeCityVo answer belongs to.
                view.respJudgeCityIsOpen(city, response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<JudgeCityVo>> call, Throwable e) {
                if (call.isCanceled()) {
                    // 取消了
                    return;
                }
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // On failure this method shows the no-data state instead of a toast, and the
                // Throwable is not converted or shown.
                view.visibleNoData();
            }
        });

    }
}
