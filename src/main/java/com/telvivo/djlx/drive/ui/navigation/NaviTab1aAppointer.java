/*
 * Loads and updates the data for a navigation tab fragment. Each public method builds a string
 * parameter map, creates a Retrofit call from APIService through ServiceUtil, enqueues it and
 * sends the outcome back to the fragment held in view. Most methods pass the call to
 * retrofitCallAdd before enqueueing. In each callback they return at once if the call was
 * cancelled, and otherwise call retrofitCallRemove before touching the view, so a cancelled call
 * changes nothing on screen. Each callback that runs calls dismissProgress first. It then reports
 * an HTTP error through showToast with the status message, and most transport failures through
 * showToastCustomWrong. A success goes to a resp* method on the fragment or to an
 * OnResponseCallback, and the cart method also changes the GoodVo it was given.
 */
package com.telvivo.djlx.drive.ui.navigation;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.model.bean.ActivityTypeVo;
import com.telvivo.djlx.drive.model.bean.AdvertiseVo;
import com.telvivo.djlx.drive.model.bean.AdvertisementVo;
import com.telvivo.djlx.drive.model.bean.GoodVo;
import com.telvivo.djlx.drive.model.bean.HotSearchVo;
import com.telvivo.djlx.drive.model.bean.IndexGoodsListVo;
import com.telvivo.djlx.drive.model.bean.JudgeCityVo;
import com.telvivo.djlx.drive.model.bean.RespIndexTravelNotes;
import com.telvivo.djlx.drive.model.bean.SkuVO;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds request methods to a NaviTab1aFragment. Every callback reaches the fragment through the
 * inherited view field, so the fragment must stay valid for as long as a call can still complete.
 */
public class NaviTab1aAppointer extends BaseAppointer<NaviTab1aFragment> {


    /**
     * The fragment handed to BaseAppointer here is the view that all callbacks below read.
     */
    public NaviTab1aAppointer(NaviTab1aFragment view) {
        super(view);
    }


    public void getHotSearch() {

        // Sends the current token with an empty type value, so the server gets both keys even
        // though type carries no text.
        Map<String, String> parmas = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "type", "");

        Call<ApiResponseBody<List<HotSearchVo>>> responseBodyCall = ServiceUtil.createService(APIService.class).getHotSearch(parmas);
        // Registering the call before enqueue pairs with the retrofitCallRemove in each callback.
        // The isCanceled checks below rely on the call being able to be cancelled while queued.
        retrofitCallAdd(responseBodyCall);
        responseBodyCall.enqueue(new Callback<ApiResponseBody<List<HotSearchVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<HotSearchVo>>> call, Response<ApiResponseBody<List<HotSearchVo>>> response) {
                // A cancelled call returns before retrofitCallRemove and before any view method
                // runs, so nothing on screen reacts to a request that was cancelled.
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // Retrofit calls onResponse for any HTTP reply. isSuccessful is false outside the
                // 2xx range, and response.message() is then the HTTP status text shown to the
                // user.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The list inside the response body's result goes to the fragment unchanged.
                view.respHotSearch(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<HotSearchVo>>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // ExceptionHandle turns the raw Throwable into an ApiException, and only its
                // message reaches the user.
                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });

    }

    public void activityLocalType() {

        Map<String, String> parmas = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken());

        Call<ApiResponseBody<List<ActivityTypeVo>>> responseBodyCall = ServiceUtil.createService(APIService.class).activityLocalType(parmas);
        retrofitCallAdd(responseBodyCall);
        responseBodyCall.enqueue(new Callback<ApiResponseBody<List<ActivityTypeVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<ActivityTypeVo>>> call, Response<ApiResponseBody<List<ActivityTypeVo>>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The activity type list inside the body's result is handed to respLocalType
                // unchanged.
                view.respLocalType(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<ActivityTypeVo>>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // Unlike most methods, a failed request here shows the no-data state instead of a
                // toast.
                view.visibleNoData();
            }
        });

    }

    public void getIndexGoodsList() {

        Map<String, String> parmas = Datas.paramsOf("token", AccountUtil.getInstance().getToken());

        Call<ApiResponseBody<IndexGoodsListVo>> responseBodyCall = ServiceUtil.createService(APIService.class).getIndexGoodsList(parmas);
        retrofitCallAdd(responseBodyCall);
        responseBodyCall.enqueue(new Callback<ApiResponseBody<IndexGoodsListVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<IndexGoodsListVo>> call, Response<ApiResponseBody<IndexGoodsListVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                // This callback also hides every state view through inVisibleAll, beyond clearing
                // the loading indicator.
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                view.respIndexGoodsList(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<IndexGoodsListVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });

    }

    public void getAdvertisement(final int location) {

        // The int is turned into a string by concatenation, so location 3 is sent as "3".
        Map<String, String> parmas = Datas.paramsOf("location", "" + location);

        Call<ApiResponseBody<AdvertisementVo>> responseBodyCall = ServiceUtil.createService(APIService.class).getAdvertisement(parmas);
        retrofitCallAdd(responseBodyCall);
        responseBodyCall.enqueue(new Callback<ApiResponseBody<AdvertisementVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<AdvertisementVo>> call, Response<ApiResponseBody<AdvertisementVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }


                // The result is read once here so the poster can be merged into its list before
                // the view sees it.
                AdvertisementVo data = response.body().getResult();


                AdvertiseVo postData = data.posterVo;
                List<AdvertiseVo> adData = data.list;
                // The poster is put at index 0 of data.list only when both are present. For
                // example, a list [a, b] with poster p becomes [p, a, b]. If either is null, the
                // list is left as it is.
                if (adData != null && postData != null) {
                    adData.add(0, postData);
                }
                // Both the list view and the poster view are given the body's result, read again
                // through getResult after the merge above.
                view.respAdvertisement(response.body().getResult());
                view.respAdvertisementPost(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<AdvertisementVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });

    }

    /**
     * The progress indicator is shown before the request. The location is fixed at 2 and sent as
     * "2".
     */
    public void getEhi(final OnResponseCallback callback) {

        view.showProgress();
        final int location = 2;


        Map<String, String> parmas = Datas.paramsOf("location",  "" + location);

        Call<ApiResponseBody> responseBodyCall = ServiceUtil.createService(APIService.class).getEhi(parmas);
        retrofitCallAdd(responseBodyCall);
        responseBodyCall.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // A null callback means a successful reply is only reflected by the cleared
                // indicators.
                if (callback != null) {
                    // The callback gets the toString form of whatever the untyped result holds.
                    callback.onResponse(response.body().getResult().toString());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });

    }

    public void getAdvertisementPost() {
    }

    /**
     * page is final because both anonymous callbacks pass it back to respTravelNotes. pageSize and
     * city are only read when the map is built.
     */
    public void user_indexTravelNotes(String city, final int page, int pageSize) {

        // The token, the fixed location 2, city, page and pageSize all go in as strings, so page 1
        // with size 10 is sent as "1" and "10".
        Map<String, String> parmas = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "location", "" + 2,
                "city", city,
                "page", "" + page,
                "pageSize", "" + pageSize);

        Call<ApiResponseBody<RespIndexTravelNotes>> responseBodyCall = ServiceUtil.createService(APIService.class).user_indexTravelNotes(parmas);
        retrofitCallAdd(responseBodyCall);
        responseBodyCall.enqueue(new Callback<ApiResponseBody<RespIndexTravelNotes>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<RespIndexTravelNotes>> call, Response<ApiResponseBody<RespIndexTravelNotes>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    // An HTTP error still calls respTravelNotes, with null data for that page.
                    view.respTravelNotes(page, null);
                    return;
                }

                RespIndexTravelNotes result = response.body().getResult();
                // A missing result object is turned into a null list, so respTravelNotes gets null
                // rather than the call failing on result.list.
                List<TravelNoteVo> mData = result == null ? null : result.list;
                view.respTravelNotes(page, mData); //设置游记
            }

            @Override
            public void onFailure(Call<ApiResponseBody<RespIndexTravelNotes>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                // On failure the page is reported with null data before the indicators are
                // cleared. A cancelled call skips this, and the view gets no call for that page.
                view.respTravelNotes(page, null);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });
    }

    public void user_indexGoods(String city) {

        // This request sends no token, only the fixed location 2 and the city.
        Map<String, String> parmas = Datas.paramsOf(
                "location", "" + 2,
                "city", city);

        Call<ApiResponseBody<List<GoodVo>>> responseBodyCall = ServiceUtil.createService(APIService.class).user_indexGoods(parmas);
        retrofitCallAdd(responseBodyCall);
        responseBodyCall.enqueue(new Callback<ApiResponseBody<List<GoodVo>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<GoodVo>>> call, Response<ApiResponseBody<List<GoodVo>>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The goods list from the result goes straight to respGood.
                view.respGood(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<GoodVo>>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });
    }

    public void user_getPersonInfo() {
        // The loading view is shown before the request. Both callbacks hide it through
        // inVisibleAll rather than inVisibleLoading.
        view.visibleLoading();
        Map<String, String> parmas = Datas.paramsOf("token", AccountUtil.getInstance().getToken());

        Call<ApiResponseBody<UserInfoBean>> responseBodyCall = ServiceUtil.createService(APIService.class).user_getPersonInfo(parmas);
        retrofitCallAdd(responseBodyCall);
        responseBodyCall.enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                // On a successful reply nothing beyond clearing the indicators happens here, since
                // the user info in the body is not passed to the view.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleAll();

                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });
    }

    public void user_addUserLike(final int index, final TravelNoteVo vo, final OnResponseCallback callback) {

        // When no user is logged in, the login page is opened and no request is made, so neither
        // the progress indicator nor the callback is triggered.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }

        // Flips the like state of the note. isLike 1 gives 0, while 0 or any other value gives 1,
        // so a note with isLike 2 is sent as 1.
        final int isLike = vo.isLike == 1 ? 0 : 1;

        view.showProgress();
        // The note's travelId is sent as id, along with the new like state and a fixed type of
        // "1".
        Map<String, String> parmas = Datas.paramsOf(
                "id", "" + vo.travelId,
                "isLike", "" + isLike,
                "type", "1");

        Call<ApiResponseBody> responseBodyCall = ServiceUtil.createService(APIService.class).user_addUserLike(parmas);
        retrofitCallAdd(responseBodyCall);
        responseBodyCall.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The callback gets the new like state computed before the request, not a value
                // read from the reply. vo itself is never changed here.
                if (callback != null) {

                    callback.onResponse(isLike);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();
                view.inVisibleAll();

                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });

    }


    /**
     * city is final so the success callback can hand it back to respJudgeCityIsOpen along with the
     * server's verdict.
     */
    public void judgeCityIsOpen(final String city) {
        view.showProgress();

        Map<String, String> parmas = Datas.paramsOf(
                "city",  city);

        Call<ApiResponseBody<JudgeCityVo>> responseBodyCall = ServiceUtil.createService(APIService.class).judgeCityIsOpen(parmas);
        retrofitCallAdd(responseBodyCall);
        responseBodyCall.enqueue(new Callback<ApiResponseBody<JudgeCityVo>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<JudgeCityVo>> call, Response<ApiResponseBody<JudgeCityVo>> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }

                // The fragment gets the queried city together with the JudgeCityVo result, so it
                // can match the verdict to the city it asked about.
                view.respJudgeCityIsOpen(city,  response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<JudgeCityVo>> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();
                view.inVisibleLoading();

                // A failed check shows the no-data state instead of a toast.
                view.visibleNoData();
            }
        });


    }

    /**
     * Shows progress and sends the id. Its callbacks only call dismissProgress and leave the
     * loading and other state views as they are.
     */
    public void countFWBReadCnt(String id, final OnResponseCallback callback) {
        view.showProgress();

        Map<String, String> parmas = Datas.paramsOf(
                "id",  id);

        Call<ApiResponseBody> responseBodyCall = ServiceUtil.createService(APIService.class).countFWBReadCnt(parmas);
        retrofitCallAdd(responseBodyCall);
        responseBodyCall.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                if (callback != null) {
                    // The result is turned into a string and passed to the callback as url.
                    // Nothing is passed when the callback is null.
                    String url = response.body().getResult().toString();
                    callback.onResponse(url);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                retrofitCallRemove(call);
                view.dismissProgress();

                // The failure message shown here is the Throwable's own message, without the
                // ExceptionHandle step used elsewhere.
                view.showToastCustomWrong(t.getMessage());
            }
        });
    }

    /**
     * Unlike the other methods, this call is not passed to retrofitCallAdd and its callbacks have
     * no cancellation check, so they run whenever Retrofit delivers a result.
     */
    public void user_addGoodsCart(final int index, final GoodVo bean, final int num, final int skuId, String cardType) {
        view.showProgress();

        if (AccountUtil.getInstance().hasLogin()) {
            AccountUtil.getInstance().getUserType();
            AccountUtil.getInstance().getUserRecomCode();
        }

        // When skuId is 0, the value given for skuId is null instead of "0", and any other value
        // is sent as its decimal string.
        Map<String, String> parmas = Datas.paramsOf(
                "token", AccountUtil.getInstance().getToken(),
                "goodsId", "" + bean.goodsId,
                "buyCnt", "" + num,
                "skuId", skuId == 0 ? null : "" + skuId);

        Call<ApiResponseBody> responseBodyCall = ServiceUtil.createService(APIService.class).user_addGoodsCart(parmas);
        responseBodyCall.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // After a successful add, the shop count update event is sent and a toast is shown
                // before the local counts are adjusted.
                EventBusDispatch.sendUpdaeShopNum();
                view.showToast("已加入购物车");

                // With a SKU, that SKU's buyCnt is set to num, not increased, and the goods total
                // is rebuilt from all SKUs. For example, SKUs id 5 with 2 and id 7 with 1, adding
                // skuId 7 with num 3, give 3 for id 7 and a bean.buyCnt of 2 + 3 = 5.
                if (skuId != 0) {
                    // Only the first SKU whose id matches is updated. If none matches, no SKU
                    // changes, but the total is still rebuilt.
                    for (SkuVO skuVO : bean.goodsSkuList) {
                        if (skuVO.id == skuId) {
                            skuVO.buyCnt = num;
                            break;
                        }
                    }
                    int total = 0;
                    for (SkuVO skuVO : bean.goodsSkuList) {
                        total += skuVO.buyCnt;
                    }
                    bean.buyCnt = total;
                } else {
                    // Without a SKU, num is added to the running count, so a buyCnt of 4 with num
                    // 2 becomes 6.
                    bean.buyCnt += num;
                }

            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();

                // The failure is turned into an ApiException and shown, and the GoodVo counts stay
                // untouched.
                ApiException responeThrowable = ExceptionHandle.handleException(t);
                view.showToastCustomWrong(responeThrowable.getMessage());
            }
        });
    }

}
