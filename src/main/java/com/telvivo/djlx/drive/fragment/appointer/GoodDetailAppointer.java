/*
 * Backs the goods detail screen: fetches the product detail and its SKU list, toggles the user's
 * like state on the product, and records a page visit. Each request puts the login token or other
 * values into a string map, enqueues an APIService call, and reports back through the
 * GoodDetailFragment stored in the inherited view field. The like toggle and the visit record both
 * check login first; only the like toggle opens the login page when the user is logged out.
 * Results flow to respGoodsDetail, respGoodsSku and respAddUserLike.
 */
package com.telvivo.djlx.drive.fragment.appointer;

import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.fragment.GoodDetailFragment;
import com.telvivo.djlx.drive.model.GoodDetailVo;
import com.telvivo.djlx.drive.model.GoodsSkuVo;
import com.telvivo.djlx.drive.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodDetailAppointer extends BaseAppointer<GoodDetailFragment> {
    public GoodDetailAppointer(GoodDetailFragment view) {
        super(view);
    }


    /**
     * No progress is shown here; both callbacks still call dismissProgress and inVisibleAll to
     * reset whatever loading state the fragment put up before calling.
     */
    public void user_goodsDetail(int goodsId){
        Map<String, String> paramsMap = Datas.paramsOf("token", AccountUtil.getInstance().getToken()
                , "goodsId", goodsId+"");
        ServiceUtil.createService(APIService.class).user_goodsDetail(paramsMap)
                .enqueue(new Callback<ApiResponseBody<GoodDetailVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<GoodDetailVo>> call, Response<ApiResponseBody<GoodDetailVo>> response) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // An HTTP error only shows a toast; the no-data placeholder is shown only
                        // on transport failure below.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respGoodsDetail(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<GoodDetailVo>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // On transport failure the page has no detail to show, so the no-data
                        // placeholder replaces the hidden views before the error toast.
                        view.visibleNoData();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    /**
     * Shows progress itself, unlike user_goodsDetail, and both outcomes dismiss it and hide the
     * loading view. On either error branch respGoodsSku is not called, so the fragment's SKU state
     * stays as it was.
     */
    public void geGoodsSkuList(int goodsId) {
        view.showProgress();
        Map<String,String> params = Datas.paramsOf("token", AccountUtil.getInstance().getToken(),
                "goodsId", goodsId+""
        );
        ServiceUtil.createService(APIService.class).geGoodsSkuList(params)
                .enqueue(new Callback<ApiResponseBody<List<GoodsSkuVo>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<GoodsSkuVo>>> call, Response<ApiResponseBody<List<GoodsSkuVo>>> response) {

                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }

                        view.respGoodsSku(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<GoodsSkuVo>>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }

    //添加收藏
    public void user_addUserLike(GoodDetailVo result, TextView tv_collect){

        // Logged-out users are sent to the login page and no request is made.
        if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(view.getBaseActivity());
            return;
        }
        view.showProgress();
        // The request carries the opposite of the current state: isLike 1 sends "0", any other
        // value sends "1"; type is fixed at "2" for this call.
        Map<String,String> map = Datas.paramsOf("id", result.goodsId+""
                , "isLike", result.isLike ==1?"0":"1",
                "type", "2");
        ServiceUtil.createService(APIService.class).user_addUserLike(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // The same flip is recomputed from result.isLike, which this method never
                        // writes, so the fragment receives the new state (1 becomes 0, 0 becomes
                        // 1) with tv_collect to update; the next toggle flips correctly only once
                        // result.isLike reflects that new state.
                        view.respAddUserLike( result.isLike ==1?0:1, tv_collect);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        ApiException apiException = ExceptionHandle.handleException(t);
                        view.showToastCustomWrong(apiException.getMessage());
                    }
                });
    }


    //访问人数
    public void user_addStatisticPage(int objectId, String recommendCode){
        // Visit recording is skipped for logged-out users, with no login prompt.
        if (!AccountUtil.getInstance().hasLogin()) return;

        // channelType and pageType are fixed strings; objectId is sent as a decimal string and
        // recommendCode is passed through as given.
        Map<String,String> map = Datas.paramsOf("channelType", "1",
                "pageType", "2",
                "objectId", objectId+"",
                "recommendCode",recommendCode);
        ServiceUtil.createService(APIService.class).user_addStatisticPage(map)
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        // The screen uses nothing from this response, so success is silent and
                        // only an HTTP error surfaces a toast.
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        // Transport failures are not reported to the user.
                        view.dismissProgress();
                    }
                });
    }
}
