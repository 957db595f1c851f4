/*
 * Loads the data for the first navigation tab's fragment through the shared APIService:
 * advertisements, articles, travel notes and goods for a city, the user's profile, a like toggle
 * on a travel note, and whether a city is open. Each method builds a string parameter map and
 * enqueues an asynchronous Retrofit call. When that call returns, the callback clears the
 * fragment's progress and loading indicators, then either shows an error or passes the result to a
 * matching resp method on the fragment. The fragment is reached through the inherited view field.
 * The methods share no other state and need no particular call order.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.fragment.NaviTab1Fragment;
import com.telvivo.djlx.drive.model.AdvertisementVo;
import com.telvivo.djlx.drive.model.GoodVo;
import com.telvivo.djlx.drive.model.JudgeCityVo;
import com.telvivo.djlx.drive.model.TravelNoteVo;
import com.telvivo.djlx.drive.model.TravelVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviTab1Appointer extends BaseAppointer<NaviTab1Fragment> {

    public NaviTab1Appointer(NaviTab1Fragment view) {
        super(view);
    }

    /**type: 作为 location 参数传给广告接口*/
    public void getAdvertisement(int type) {
        // The int is turned into a string with "" + type, so getAdvertisement(3) sends location=3
        // and nothing else; no token is added.
        Map<String, String> params = Datas.paramsOf("location", "" + type);
        ServiceUtil.createService(APIService.class).getAdvertisement(params).enqueue(new Callback<ApiResponseBody<AdvertisementVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AdvertisementVo>> call, Response<ApiResponseBody<AdvertisementVo>> response) {
                // Indicators are cleared before the status check so the screen leaves its loading
                // state whichever branch follows.
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // isSuccessful is true only for HTTP 2xx codes; any other status shows the HTTP
                // status message and delivers nothing to the fragment.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The same advertisement result is handed to two fragment methods in turn, so one
                // request feeds both respAdvertisement and respAdvertisementPost.
                view.respAdvertisement(response.body().getResult());
                view.respAdvertisementPost(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AdvertisementVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                // Network and conversion errors are mapped by ExceptionHandle to a message shown
                // with the custom error toast.
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }

    public void getAdvertisementPost() {
    }

    public void user_getArticle(String city) {
        // The article, travel-note and goods requests all fix location at "2" and add the city;
        // for city "Beijing" the map holds location=2 and city=Beijing.
        Map<String, String> params = Datas.paramsOf("location", "2", "city", city);
        ServiceUtil.createService(APIService.class).user_getArticle(params).enqueue(new Callback<ApiResponseBody<List<TravelVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<TravelVo>>> call, Response<ApiResponseBody<List<TravelVo>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The result list is passed as it is, without checks, to respArticle.
                view.respArticle(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<TravelVo>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }

    public void user_indexTravelNotes(String city) {
        // Same parameters as user_getArticle; only the endpoint and the fragment method receiving
        // the list differ.
        Map<String, String> params = Datas.paramsOf("location", "2", "city", city);
        ServiceUtil.createService(APIService.class).user_indexTravelNotes(params).enqueue(new Callback<ApiResponseBody<List<TravelNoteVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<TravelNoteVo>>> call, Response<ApiResponseBody<List<TravelNoteVo>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respTravelNotes(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<TravelNoteVo>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }

    public void user_indexGoods(String city) {
        // Same parameters again; the goods list goes to respGood.
        Map<String, String> params = Datas.paramsOf("location", "2", "city", city);
        ServiceUtil.createService(APIService.class).user_indexGoods(params).enqueue(new Callback<ApiResponseBody<List<GoodVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<GoodVo>>> call, Response<ApiResponseBody<List<GoodVo>>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respGood(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<GoodVo>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }

    public void user_getPersonInfo() {
        // The loading view is shown before the request; both callbacks dismiss progress and call
        // inVisibleAll.
        view.visibleLoading();
        // The token is read from the AccountUtil singleton at call time and sent without a login
        // check.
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

    /**点赞或者取消点赞*/
    public void user_addUserLike(int position, TravelNoteVo bean){
        // Liking needs a signed-in user: without one the login page is opened and no request is
        // sent.
        if(!AccountUtil.getInstance().hasLogin()){
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        // Toggles the current state: a bean with isLike 1 sends 0, and any other value, such as 0,
        // sends 1. The computed value is captured for the callback.
        int isLike = bean.isLike == 1 ? 0 : 1;
        // Progress is shown for this user-triggered request, and both callbacks dismiss it.
        view.showProgress();

        // travelNotesId identifies the note, and type is always sent as "1".
        Map<String, String> params = Datas.paramsOf("id", "" + bean.travelNotesId,
                "isLike", "" + isLike, "type", "" + 1);
        ServiceUtil.createService(APIService.class).user_addUserLike(params).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // Position, the new isLike value and the same bean go back to the fragment so it
                // can update that row; the bean itself is not modified here.
                view.respAddUserLike(position, isLike, bean);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();
                view.showToastCustomWrong(ExceptionHandle.handleException(t).getMessage());
            }
        });
    }

    public void judgeCityIsOpen(String city) {
        // Progress is shown while the city check runs.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("city", city);
        ServiceUtil.createService(APIService.class).judgeCityIsOpen(params).enqueue(new Callback<ApiResponseBody<JudgeCityVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<JudgeCityVo>> call, Response<ApiResponseBody<JudgeCityVo>> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                // This callback does not call inVisibleAll, unlike the content requests above.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The queried city is handed back alongside the result so the fragment can pair
                // the answer with the city it asked about.
                view.respJudgeCityIsOpen(city, response.body().getResult());
            }

            // Failure shows no toast here; the loading view gives way to the no-data view.
            @Override
            public void onFailure(Call<ApiResponseBody<JudgeCityVo>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                /**显示 无数据*/
                view.visibleNoData();
            }
        });
    }
}
